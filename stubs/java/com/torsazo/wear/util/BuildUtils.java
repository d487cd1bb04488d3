// Stand-in for the maker's wear library class com.torsazo.wear.util.BuildUtils (not served anywhere).
package com.torsazo.wear.util;

import android.content.res.Resources;

import java.util.Locale;

public final class BuildUtils {

    private BuildUtils() {
    }

    /** True when the system image's locale is not a Chinese-mainland one (an overseas build). */
    public static boolean isOverseaBuild() {
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        return locale == null || !"CN".equalsIgnoreCase(locale.getCountry());
    }
}
