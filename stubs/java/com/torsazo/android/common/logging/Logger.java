// Stand-in for the maker's common library class com.torsazo.android.common.logging.Logger (not served anywhere).
package com.torsazo.android.common.logging;

import com.torsazo.android.common.utils.LogUtil;

/** Logs through android.util.Log; messages are String.format patterns. */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String fmt, Object... args) {
        LogUtil.log(tag, fmt, args);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LogUtil.error(tag, msg, tr);
    }
}
