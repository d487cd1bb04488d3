// Stand-in for the maker's wear library class com.torsazo.wear.util.TicwearUtil (not served anywhere).
package com.torsazo.wear.util;

public final class TicwearUtil {

    private TicwearUtil() {
    }

    /** True on a Ticwear system (its home app is installed). */
    public static boolean isTicwear() {
        return DeviceUtils.isTicwear();
    }
}
