package com.quaroza.baselib.utils;

import android.util.Log;

/**
 * App event logger: every line goes to logcat under the tag "Logger".
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void logEvent(String category, String event) {
        Log.i(TAG, "event " + category + ": " + event);
    }

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
