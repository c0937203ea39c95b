package com.quaroza.baselib.utils;

import android.text.format.DateFormat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import appcontext.AppContextHolder;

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

    /**
     * Logs the line and appends it, time-stamped, to the day's file log_yyyyMMdd.txt in the log
     * directory.
     */
    public static synchronized void logToFile(String tag, String msg) {
        log(tag, msg);
        File dir = new File(getLogDir());
        dir.mkdirs();
        long now = System.currentTimeMillis();
        File file = new File(dir, "log_" + DateFormat.format("yyyyMMdd", now) + ".txt");
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(DateFormat.format("[yyyy-MM-dd kk:mm:ss] ", now) + tag + ": " + msg + "\n");
        } catch (IOException e) {
            warn(TAG, "log file: " + e);
        }
    }

    /**
     * dump/log in the external cache directory, beside CrashLogWriter's dump/crash.
     */
    public static String getLogDir() {
        return AppContextHolder.getContext().getExternalCacheDir() + "/dump/log";
    }

    /**
     * The files of the log directory, sorted by name (oldest day first); null when there are none.
     */
    public static File[] listLogFiles() {
        File[] files = new File(getLogDir()).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        return files;
    }

    /**
     * The text of the named file of the log directory; "" when it cannot be read.
     */
    public static String readLog(String fileName) {
        try (FileInputStream in = new FileInputStream(new File(getLogDir(), fileName))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Deletes the files in the directory.
     */
    public static void deleteLogs(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
