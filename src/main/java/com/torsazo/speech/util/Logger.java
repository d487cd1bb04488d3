/*
 * Wraps android.util.Log with level methods plus several families of aliases. The aliases forward
 * to the level methods, and only the level methods talk to Log. Info, warn and error always log.
 * The two flags are read on every call, so changing either at runtime affects the very next line
 * logged.
 */
package com.torsazo.speech.util;

import android.os.Environment;
import android.util.Log;

/**
 * The SDK's log helper. Messages go to android.util.Log; debug and verbose lines only when
 * debugging is on (SpeechConfig.debugEnabled) or verbose is set.
 */
public class Logger {
    /** Extra logging (and dumps) of the offline models. */
    public static boolean verbose = false;

    /** Folder that AudioUtils dumps audio into when debugging is on. */
    public static String dumpDir =
        Environment.getExternalStorageDirectory().getAbsolutePath() + "/speech_sdk_dump";

    /**
     * Reads the flag on each call rather than caching it, so switching debugEnabled takes effect
     * at once.
     */
    public static boolean isDebugEnabled() {
        return SpeechConfig.debugEnabled;
    }

    public static void verbose(String tag, String msg) {
        // Verbose is the only level that either switch enables: the static verbose flag or the
        // debug setting.
        if (verbose || isDebugEnabled()) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable t) {
        if (verbose || isDebugEnabled()) {
            Log.v(tag, msg, t);
        }
    }

    public static void debug(String tag, String msg) {
        // Debug lines ignore the verbose flag and appear only while debugEnabled is set.
        if (isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (isDebugEnabled()) {
            Log.d(tag, msg, t);
        }
    }

    /**
     * Info and the levels above it log regardless of either debug setting.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** Plain info line. */
    public static void log(String tag, String msg) {
        // log, logError and logException add no checks of their own; each is just the matching
        // level call.
        info(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    /**
     * The one-letter forms keep the gating of the level they forward to: v follows verbose, and d
     * follows debug.
     */
    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        verbose(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        info(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
