/*
 * Static helpers that pass the tag and message straight to android.util.Log. Each long name
 * (verbose, debug, info, warn, error) forwards to its one-letter form.
 */
package com.quaroza.baselib.utils;

import android.util.Log;

/**
 * Static logger over android.util.Log. The long and short names are the same levels.
 */
public class LogUtil {

    /**
     * Logs at info level, the same as i and info.
     */
    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so a null never reaches Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
