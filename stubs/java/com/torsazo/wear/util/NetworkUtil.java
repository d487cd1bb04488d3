// Stand-in for the maker's wear library class com.torsazo.wear.util.NetworkUtil (not served anywhere).
package com.torsazo.wear.util;

import android.content.Context;

/** Network state from ConnectivityManager. */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
