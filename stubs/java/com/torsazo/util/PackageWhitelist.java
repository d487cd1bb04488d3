// Stand-in for the maker's utility class com.torsazo.util.PackageWhitelist (not served anywhere).
package com.torsazo.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torsazo.android.common.utils.ContextHolder;

/** The maker's trusted packages: those signed with the same certificate as this application. */
public final class PackageWhitelist {

    private PackageWhitelist() {
    }

    public static boolean contains(String packageName) {
        Context context = ContextHolder.getContext();
        if (context == null || packageName == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
    }
}
