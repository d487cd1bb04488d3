// Stand-in for the maker's common library class com.torsazo.android.common.utils.NetworkUtil (not served anywhere).
package com.torsazo.android.common.utils;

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
