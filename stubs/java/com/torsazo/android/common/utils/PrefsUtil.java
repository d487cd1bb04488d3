// Stand-in for the maker's common library class com.torsazo.android.common.utils.PrefsUtil (not served anywhere).
package com.torsazo.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes one value of a named SharedPreferences file. */
public final class PrefsUtil {

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }
}
