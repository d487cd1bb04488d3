/*
 * Notification listener service that only logs when the system connects or disconnects it, calling
 * the superclass first each time. It overrides no notification callbacks, so posted notifications
 * are left to the base class.
 */
package com.torsazo.ticwear.voicesearch.service;

import android.service.notification.NotificationListenerService;

import com.torsazo.android.common.utils.LogUtil;

public class NotificationListener extends NotificationListenerService
{

    @Override
    public void onListenerConnected()
    {
        super.onListenerConnected();
        LogUtil.debug("NotificationListener", "onListenerConnected() called");
    }

    @Override
    public void onListenerDisconnected()
    {
        super.onListenerDisconnected();
        LogUtil.debug("NotificationListener", "onListenerDisconnected() called");
    }
}
