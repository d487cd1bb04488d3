// Stand-in for the maker's wear library class com.torsazo.wear.util.RegionUtil (not served anywhere).
package com.torsazo.wear.util;

import com.torsazo.android.common.utils.ContextHolder;

public final class RegionUtil {

    private RegionUtil() {
    }

    /** True when the watch is used outside China. */
    public static boolean isOverseas() {
        return !DeviceUtils.isChinaDevice(ContextHolder.getContext());
    }
}
