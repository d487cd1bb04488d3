// Stand-in for the maker's wear library class com.torsazo.wear.util.PowerUtils (not served anywhere).
package com.torsazo.wear.util;

import android.content.Context;
import android.os.PowerManager;

public final class PowerUtils {

    private PowerUtils() {
    }

    /** Battery saver state from PowerManager. */
    public static boolean isPowerSaveMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
