/*
 * Forwards to android.util.Log under one static switch, read at each call, so
 * setLoggerEnabled(false) silences every later message of any tag until logging is turned back on.
 */
package com.tellato.android.common.tools;

import android.util.Log;

/**
 * android.util.Log with one switch for the whole app; logging is on until setLoggerEnabled(false).
 */
public class CMLog {

    /**
     * Static, so every caller in the process shares the same switch.
     */
    private static boolean loggerEnabled = true;

    public static void setLoggerEnabled(boolean enabled) {
        loggerEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (loggerEnabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (loggerEnabled) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (loggerEnabled) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (loggerEnabled) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (loggerEnabled) Log.e(tag, msg, tr);
    }
}
