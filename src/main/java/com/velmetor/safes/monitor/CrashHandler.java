/*
 * Installs itself as the process-wide uncaught exception handler. On a crash it writes a crash
 * file through CrashLogWriter, then passes the exception to the handler that was installed before
 * it. init must run for the handlers to be chained, and the installed flag turns repeated init
 * calls into no-ops. It also offers helpers to compact a stack trace, find the first frame in this
 * app's package and build a one-line report.
 */
package com.velmetor.safes.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quaroza.baselib.utils.DeviceUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private static java.lang.Thread.UncaughtExceptionHandler defaultHandler = null;
    private static boolean installed = false;


    /**
     * Keeps every line up to and including the first one that mentions the app's package, then
     * every following line that also mentions it. It stops at the first later line that does not,
     * keeping only that line's text before its first colon. Example with package com.x: the lines
     * "Ex: boom", "at com.x.A", "at com.x.B", "at android.os.Looper.loop(Looper.java:1)" give the
     * first three lines plus "at android.os.Looper.loop(Looper.java". Empty lines are skipped.
     */
    private static String trimStackTrace(String stackText) {
        if (TextUtils.isEmpty(stackText)) {
            return stackText;
        }
        String[] stackLines = stackText.split("\\n");
        String compactText = "";
        if (stackLines != null) {
            boolean startGather = false;
            for (String line : stackLines) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (startGather == true && !line.contains(NuoApplication.getAppContext().getPackageName())) {
                    String content = "";
                    int index = line.indexOf(":");
                    if (index > 0) {
                        content = line.substring(0, index);
                    } else {
                        content = line;
                    }
                    compactText += content + "\n";
                    break;
                }
                if (startGather == false && line.contains(NuoApplication.getAppContext().getPackageName())) {
                    startGather = true;
                }
                compactText += line + "\n";
            }
        }
        return compactText;
    }

    public synchronized static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Returns the first frame whose class name starts with the package name. It falls back to the
     * top frame when none match, and returns null when the trace is empty.
     */
    protected StackTraceElement findAppFrame(Throwable throwable) {
        StackTraceElement[] frames = throwable.getStackTrace();
        if (frames == null || frames.length == 0) {
            return null;
        }
        String packageName = NuoApplication.getAppContext().getPackageName();
        for (StackTraceElement element : frames) {
            String className = element.getClassName();
            if (!TextUtils.isEmpty(className) && className.startsWith(packageName)) {
                return element;
            }
        }
        return frames[0];
    }

    /**
     * Follows getCause down to the innermost throwable and returns it; an exception without a
     * cause comes back as is.
     */
    protected Throwable rootCause(Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return e;
    }

    protected String buildReport(Throwable throwable, StackTraceElement appFrame, String userComments) {
        StringBuilder builder = new StringBuilder();
        builder.append(throwable.getClass().getSimpleName());
        builder.append(":" + throwable.getLocalizedMessage());
        if (appFrame != null) {
            builder.append(String.format(" (@%s->%s:%s)", appFrame.getClassName(), appFrame.getMethodName(), appFrame.getLineNumber()));
        }
        if (userComments != null) {
            builder.append(String.format(" {%s}", userComments));
        }
        builder.append(String.format(" {%s}", DeviceUtils.getAndroidId()));
        return builder.toString();
    }

    public void init(Context context) {
        if (!installed) {
            installed = true;
            try {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Only non-silent reports reach Crashlytics; the comments argument is not used.
     */
    public void reportException(Throwable e, boolean silent, String comments) {
        if (silent == false) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written first. The reportException call passes silent, so nothing is sent to
        // Crashlytics from here before the previous handler takes over.
        CrashLogWriter.writeCrashReport(thread, ex);
        reportException(ex, true, "");
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
