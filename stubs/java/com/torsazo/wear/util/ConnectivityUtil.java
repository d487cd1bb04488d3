// Stand-in for the maker's wear library class com.torsazo.wear.util.ConnectivityUtil (not served anywhere).
package com.torsazo.wear.util;

import android.content.Context;

/** Network state from ConnectivityManager. */
public final class ConnectivityUtil {

    private ConnectivityUtil() {
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
