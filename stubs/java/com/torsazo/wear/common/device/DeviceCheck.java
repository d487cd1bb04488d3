// Stand-in for the maker's wear library class com.torsazo.wear.common.device.DeviceCheck (not served anywhere).
package com.torsazo.wear.common.device;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torsazo.android.common.utils.ContextHolder;

public final class DeviceCheck {

    private DeviceCheck() {
    }

    /** True when the watch can take voice input (it has a microphone). */
    public static boolean isSupported() {
        Context context = ContextHolder.getContext();
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}
