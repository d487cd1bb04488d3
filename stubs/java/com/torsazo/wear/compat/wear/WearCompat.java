// Stand-in for the maker's wear library class com.torsazo.wear.compat.wear.WearCompat (not served anywhere).
package com.torsazo.wear.compat.wear;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torsazo.android.common.utils.ContextHolder;

public final class WearCompat {

    private WearCompat() {
    }

    /** True on a watch running Google's Wear OS (its home app is installed). */
    public static boolean isAndroidWear() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.google.android.wearable.app", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
