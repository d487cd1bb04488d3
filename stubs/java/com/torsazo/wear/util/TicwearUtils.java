// Stand-in for the maker's wear library class com.torsazo.wear.util.TicwearUtils (not served anywhere).
package com.torsazo.wear.util;

public final class TicwearUtils {

    private TicwearUtils() {
    }

    /** True on a Ticwear system (its home app is installed). */
    public static boolean isTicwear() {
        return DeviceUtils.isTicwear();
    }
}
