// Stand-in for the maker's wear library class com.torsazo.wear.util.DeviceUtils (not served anywhere).
package com.torsazo.wear.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torsazo.android.common.utils.ContextHolder;

import java.util.Locale;

/** What kind of watch this is. */
public final class DeviceUtils {

    /** The Ticwear system's home app; only Ticwear watches have it. */
    static final String TICWEAR_HOME = "com.torsazo.ticwear.home";

    private DeviceUtils() {
    }

    static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True on a Ticwear system (its home app is installed). */
    public static boolean isTicwear() {
        return isInstalled(ContextHolder.getContext(), TICWEAR_HOME);
    }

    /** Lite mode on low-RAM watches (ActivityManager.isLowRamDevice). */
    public static boolean isLiteMode() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** A watch used in China: its SIM or network country is CN, or without one, its locale's. */
    public static boolean isChinaDevice(Context context) {
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
                if (!TextUtils.isEmpty(country)) {
                    return "cn".equalsIgnoreCase(country);
                }
            }
        }
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
