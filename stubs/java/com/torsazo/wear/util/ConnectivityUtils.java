// Stand-in for the maker's wear library class com.torsazo.wear.util.ConnectivityUtils (not served anywhere).
package com.torsazo.wear.util;

import android.content.Context;
import android.provider.Settings;

/** Airplane mode (Settings.Global) and network state (ConnectivityManager). */
public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
