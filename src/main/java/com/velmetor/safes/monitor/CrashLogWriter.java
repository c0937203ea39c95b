/*
 * Writes uncaught-exception reports as text files under the external cache dir's dump/crash
 * folder. writeCrashReport lists the existing crash_ files and trims them to the one with the
 * greatest name. It then appends a begin marker, a thread line, the whole cause chain and an end
 * marker through appendLog, which reopens the file for each entry. Afterwards it sets a new-crash
 * flag in AppPreferences.
 */
package com.velmetor.safes.monitor;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class CrashLogWriter {
    private final static int LOG_VERSION = 1;

    /**
     * Read on each use, not once at class load, when the external cache dir may not be there yet.
     */
    private static String crashDir() {
        return NuoApplication.getAppContext().getExternalCacheDir() + "/dump/crash";
    }


    /**
     * Empty or null input gives just the separator. For example, "a/b" becomes "a/b/", and "a/b/"
     * is returned unchanged.
     */
    public static String withTrailingSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return File.separator;
        } else {
            if (path.charAt(path.length() - 1) != File.separatorChar) {
                return path + File.separatorChar;
            } else {
                return path;
            }
        }
    }

    /**
     * With deleteAll, every file is removed. Otherwise the caller's array is sorted by name in
     * place and all but the last name are deleted, so a lone file is always kept. The names carry
     * a yyyyMMdd_HHmmss stamp, so the last name is the newest report.
     */
    public static void trimFiles(boolean deleteAll, File[] files) {
        if (files == null) {
            return;
        }
        if (deleteAll) {
            for (int i = 0; i < files.length; ++i) {
                files[i].delete();
            }
        } else if (files.length > 1) {
            //sort files
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return f1.getName().compareTo(f2.getName());
                }
            });
            for (int i = 0; i < files.length - 1; ++i) {
                files[i].delete();
            }

        }
    }

    public static File[] listCrashFiles() {
        return listFiles(crashDir(), "crash_");
    }

    /**
     * Returns null, not an empty array, when the folder is missing or holds no matching names.
     * Otherwise it returns File objects sorted by name in descending order, so the newest stamp
     * comes first.
     */
    public static File[] listFiles(final String path, final String prefix) {
        File dir = new File(path);
        File[] result = null;
        if (dir.exists()) {
            String[] names = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    return s.startsWith(prefix);
                }
            });
            if (names != null && names.length != 0) {
                Arrays.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        return s2.compareTo(s1);
                    }
                });

                result = new File[names.length];
                for (int i = 0; i < names.length; ++i) {
                    result[i] = new File(CrashLogWriter.withTrailingSeparator(path) + names[i]);
                }


            }
        }
        return result;
    }


    public static void writeCrashReport(Thread t, Throwable e) {
        if (t == null || e == null) {
            return;
        }
        // Before the new report is written, older crash_ files are cut to one, so at most two
        // remain afterwards.
        File[] crashFiles = listFiles(CrashLogWriter.crashDir(), "crash_");
        CrashLogWriter.trimFiles(false, crashFiles);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Two crashes within the same second share a name, so both append to one file.
        String fileName = "crash_" + format.format(new Date()) + ".txt";

        CrashLogWriter.appendLog(fileName, "===== uncaughtException.TraceBegin ====");
        CrashLogWriter.appendLog(fileName, "Thread: [" + t.getName() + "] Throwable:" + e.getLocalizedMessage() + "\n");
        if (AppPreferences.FeatureSettings.AppRuntimeInfo.isLocalDebugMode()) {
            Logger.print("Thread: [" + t.getName() + "] Throwable:" + e.getLocalizedMessage() + "\n");
        }
        try {

            Throwable throwable = e;
            String traceLog = "";
            // Prints each throwable in the cause chain separately. Each printStackTrace already
            // includes its own Caused by sections, so inner causes appear more than once in the
            // file.
            while (throwable != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                PrintWriter printWriter = new PrintWriter(bos);
                throwable.printStackTrace(printWriter);
                printWriter.flush();
                byte[] data = bos.toByteArray();
                traceLog += new String(data) + "\n";
                throwable = throwable.getCause();
            }
            CrashLogWriter.appendLog(fileName, traceLog);
        } catch (Throwable tw) {

        }

        CrashLogWriter.appendLog(fileName, "===== uncaughtException.TraceEnd ====");

        AppPreferences.FeatureSettings.AppRuntimeInfo.setNewCrash(true);
    }

    private static void appendLog(String fileName, String msg) {
        try {
            File dir = new File(crashDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Each entry gets its own wall-clock prefix with a 1–24 hour field and a CRLF ending.
            // The writer is opened in append mode and closed on every call, and any I/O error is
            // printed and dropped.
            msg = DateFormat.format("[yyyy-MM-dd kk:mm:ss] ", System.currentTimeMillis()).toString() + msg + "\r\n";
            File file = new File(dir.getAbsolutePath() + "/" + fileName);
            FileWriter w = new FileWriter(file.getAbsolutePath(), true);
            w.write(msg);
            w.flush();
            w.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
