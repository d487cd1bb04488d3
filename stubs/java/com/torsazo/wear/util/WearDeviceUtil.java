// Stand-in for the maker's wear library class com.torsazo.wear.util.WearDeviceUtil (not served anywhere).
package com.torsazo.wear.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.torsazo.android.common.utils.ContextHolder;

/**
 * Build and policy flags of the watch. Stand-in: the device's customisation is read from
 * Settings.Global (torsazo_custom_build, torsazo_use_default_server, torsazo_custom_app_key,
 * torsazo_scheduled_update); unset flags are off.
 */
public final class WearDeviceUtil {

    private WearDeviceUtil() {
    }

    private static ContentResolver resolver(Context context) {
        return context == null ? null : context.getContentResolver();
    }

    private static boolean flag(Context context, String key) {
        ContentResolver cr = resolver(context);
        return cr != null && Settings.Global.getInt(cr, key, 0) != 0;
    }

    /** Internet use needs the user's consent (CMIIT rules) on watches used in China. */
    public static boolean requiresInternetConsent() {
        return DeviceUtils.isChinaDevice(ContextHolder.getContext());
    }

    public static boolean isScheduledUpdateEnabled() {
        return flag(ContextHolder.getContext(), "torsazo_scheduled_update");
    }

    /** A build customised for a partner. */
    public static boolean isCustomBuild() {
        return flag(ContextHolder.getContext(), "torsazo_custom_build");
    }

    public static boolean useDefaultServer(Context context) {
        return flag(context, "torsazo_use_default_server");
    }

    /** The partner's key (a weather city id), or null. */
    public static String getCustomAppKey(Context context) {
        ContentResolver cr = resolver(context);
        return cr == null ? null : Settings.Global.getString(cr, "torsazo_custom_app_key");
    }
}
