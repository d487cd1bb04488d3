// Stand-in for the maker's utility class com.torsazo.util.Logger (not served anywhere).
package com.torsazo.util;

import com.torsazo.android.common.utils.LogUtil;

/** Logs through android.util.Log. */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        LogUtil.log(tag, msg);
    }

    /** Logs msg (a String.format pattern over args) with the exception's stack trace. */
    public static void logException(String tag, String msg, Throwable tr, Object[] args) {
        LogUtil.error(tag, msg, tr, args);
    }
}
