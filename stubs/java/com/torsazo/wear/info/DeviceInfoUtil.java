// Stand-in for the maker's wear library class com.torsazo.wear.info.DeviceInfoUtil (not served anywhere).
package com.torsazo.wear.info;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
