package com.torsazo.ticwear.voicesearch.utils;

import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * Switches airplane mode through ConnectivityManager's hidden setAirplaneMode (a system app
 * holds the permission for it).
 */
public class AirplaneModeHelper {

    public static void setAirplaneMode(ConnectivityManager manager, boolean enable) {
        try {
            Method method = ConnectivityManager.class.getMethod("setAirplaneMode", boolean.class);
            method.invoke(manager, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
