// Stand-in for the maker's common library class com.torsazo.android.common.utils.LogUtil (not served anywhere).
package com.torsazo.android.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/** Logs through android.util.Log; messages are String.format patterns. */
public final class LogUtil {

    private LogUtil() {
    }

    /** True when the running application is debuggable. */
    public static boolean isDebug() {
        Context context = ContextHolder.getContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static String format(String fmt, Object... args) {
        if (fmt == null) {
            fmt = "null";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt + " " + Arrays.toString(args);
        }
    }

    static void println(int priority, String tag, Throwable tr, String fmt, Object... args) {
        String msg = format(fmt, args);
        if (tr != null) {
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag == null ? "LogUtil" : tag, msg);
    }

    public static void verbose(String tag, String fmt, Object... args) {
        println(Log.VERBOSE, tag, null, fmt, args);
    }

    public static void verbose(String tag, String fmt, Throwable tr, Object... args) {
        println(Log.VERBOSE, tag, tr, fmt, args);
    }

    public static void debug(String tag, String fmt, Object... args) {
        println(Log.DEBUG, tag, null, fmt, args);
    }

    public static void debug(String tag, String fmt, Throwable tr, Object... args) {
        println(Log.DEBUG, tag, tr, fmt, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        println(Log.INFO, tag, null, fmt, args);
    }

    public static void info(String tag, String fmt, Throwable tr, Object... args) {
        println(Log.INFO, tag, tr, fmt, args);
    }

    public static void warn(String tag, String fmt, Object... args) {
        println(Log.WARN, tag, null, fmt, args);
    }

    public static void warn(String tag, String fmt, Throwable tr, Object... args) {
        println(Log.WARN, tag, tr, fmt, args);
    }

    public static void error(String tag, String fmt, Object... args) {
        println(Log.ERROR, tag, null, fmt, args);
    }

    public static void error(String tag, String fmt, Throwable tr, Object... args) {
        println(Log.ERROR, tag, tr, fmt, args);
    }

    public static void errorFormat(String tag, String fmt, Throwable tr, Object... args) {
        println(Log.ERROR, tag, tr, fmt, args);
    }

    public static void log(String tag, String fmt, Object... args) {
        println(Log.DEBUG, tag, null, fmt, args);
    }

    public static void log(String tag, String fmt, Throwable tr, Object... args) {
        println(Log.DEBUG, tag, tr, fmt, args);
    }

    public static void d(String tag, String fmt, Object... args) {
        debug(tag, fmt, args);
    }

    public static void d(String tag, String fmt, Throwable tr, Object... args) {
        debug(tag, fmt, tr, args);
    }

    public static void i(String tag, String fmt, Object... args) {
        info(tag, fmt, args);
    }

    public static void w(String tag, String fmt, Object... args) {
        warn(tag, fmt, args);
    }

    public static void e(String tag, String fmt, Object... args) {
        error(tag, fmt, args);
    }

    public static void e(String tag, String fmt, Throwable tr, Object... args) {
        error(tag, fmt, tr, args);
    }
}
