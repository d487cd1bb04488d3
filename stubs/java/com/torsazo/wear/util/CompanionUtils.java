// Stand-in for the maker's wear library class com.torsazo.wear.util.CompanionUtils (not served anywhere).
package com.torsazo.wear.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The phone companion app the watch pairs with. */
public final class CompanionUtils {

    static final String WEAR_OS_APP = "com.google.android.wearable.app";

    private CompanionUtils() {
    }

    /** The label of the watch's pairing app (Ticwear or Wear OS). */
    public static String getCompanionAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : new String[] {DeviceUtils.TICWEAR_HOME, WEAR_OS_APP}) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                return String.valueOf(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return "Wear OS";
    }
}
