// Stand-in for the maker's common library class com.torsazo.android.common.utils.ThreadUtils (not served anywhere).
package com.torsazo.android.common.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    private static Handler uiHandler;

    private ThreadUtils() {
    }

    /** A handler on the main looper. */
    public static synchronized Handler getUiHandler() {
        if (uiHandler == null || uiHandler.getLooper() != Looper.getMainLooper()) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }
}
