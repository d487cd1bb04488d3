// Stand-in for the maker's common library class com.torsazo.android.common.utils.DeviceUtils (not served anywhere).
package com.torsazo.android.common.utils;

import android.content.Context;
import android.provider.Settings;

/** Device identity. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The device's ANDROID_ID, or null when no context is known. */
    public static String getDeviceId() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
