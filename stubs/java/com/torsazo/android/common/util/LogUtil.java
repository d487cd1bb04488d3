// Stand-in for the maker's common library class com.torsazo.android.common.util.LogUtil (not served anywhere).
package com.torsazo.android.common.util;

/** Logs through android.util.Log (same behaviour as com.torsazo.android.common.utils.LogUtil). */
public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String fmt, Object... args) {
        com.torsazo.android.common.utils.LogUtil.debug(tag, fmt, args);
    }

    public static void debug(String tag, String fmt, Throwable tr, Object... args) {
        com.torsazo.android.common.utils.LogUtil.debug(tag, fmt, tr, args);
    }

    public static void warn(String tag, String fmt, Object... args) {
        com.torsazo.android.common.utils.LogUtil.warn(tag, fmt, args);
    }

    public static void error(String tag, String fmt, Object... args) {
        com.torsazo.android.common.utils.LogUtil.error(tag, fmt, args);
    }

    public static void error(String tag, String fmt, Throwable tr, Object... args) {
        com.torsazo.android.common.utils.LogUtil.error(tag, fmt, tr, args);
    }

    public static void logFormat(String tag, String fmt, Object... args) {
        com.torsazo.android.common.utils.LogUtil.log(tag, fmt, args);
    }

    public static void log(String tag, String msg) {
        com.torsazo.android.common.utils.LogUtil.log(tag, msg);
    }
}
