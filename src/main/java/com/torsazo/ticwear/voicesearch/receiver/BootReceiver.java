/*
 * Receives a broadcast, logs its action and records a "sw_boot" event through the analytics
 * instance for the context. It does no other work and ignores the intent's extras.
 */
package com.torsazo.ticwear.voicesearch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;

/**
 * 监听点亮启动的广播
 *
 * */
public class BootReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtil.debug("BootReceiver", "onReceive " + intent.getAction());
        VoiceSearchAnalytics.getInstance(context).recordEvent("sw_boot");
    }
}
