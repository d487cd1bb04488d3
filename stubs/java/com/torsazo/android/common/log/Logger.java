// Stand-in for the maker's common library class com.torsazo.android.common.log.Logger (not served anywhere).
package com.torsazo.android.common.log;

import com.torsazo.android.common.utils.LogUtil;

/** Logs through android.util.Log; messages are String.format patterns. */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String fmt, Object... args) {
        LogUtil.debug(tag, fmt, args);
    }

    public static void debug(String tag, String fmt, Throwable tr, Object... args) {
        LogUtil.debug(tag, fmt, tr, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        LogUtil.info(tag, fmt, args);
    }

    public static void error(String tag, String fmt, Object... args) {
        LogUtil.error(tag, fmt, args);
    }
}
