package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Helper class provides permission utilities
 */
public class PermissionUtils {
    /**
     * Check whether have all of the specific permissions
     *
     * @param context     Context of user
     * @param permissions The specific permissions
     * @return true if have, false if not.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // An empty permission list counts as not granted.
        if (permissions.length < 1) {
            return false;
        }
        boolean all = true;
        // Every permission is checked even after a denial. The result is true only if none is
        // denied.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager
                    .PERMISSION_DENIED) {
                all = false;
            }
        }
        return all;
    }
}
