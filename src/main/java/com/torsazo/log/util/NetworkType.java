/*
 * Reports the ConnectivityManager type constant of the active network, or -1 when none is active.
 * The static map sends bluetooth, mobile and wifi to themselves, and any type missing from it
 * falls back to the raw getType value, so every connected case returns the platform constant.
 */
package com.torsazo.log.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class NetworkType {
  private static Map<Integer, Integer> typeMap;

  static {
    typeMap = new HashMap<Integer, Integer>();
    typeMap.put(ConnectivityManager.TYPE_BLUETOOTH,
        ConnectivityManager.TYPE_BLUETOOTH);
    typeMap.put(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE);
    typeMap.put(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI);
  }

  /**
   * Get current network type
   */
  public static int getNetworkType(Context context) {
    ConnectivityManager connMgr = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
    if (activeNetInfo == null) {
      return -1;
    }
    return typeMap.get(activeNetInfo.getType()) == null ? activeNetInfo
        .getType() : typeMap.get(activeNetInfo.getType());
  }
}
