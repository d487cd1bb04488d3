// Stand-in for the maker's wear library class com.torsazo.wear.device.model.DeviceModelUtil (not served anywhere).
package com.torsazo.wear.device.model;

import android.content.Context;
import android.os.Build;

public final class DeviceModelUtil {

    private DeviceModelUtil() {
    }

    /** The device model (Build.MODEL). */
    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
