/*
 * Turns user feedback into an email intent. sendFeedback posts work to WorkThread, and that task
 * records an analytics event with the text, builds a body from the text plus a block of device and
 * app details, and launches a mailto chooser for result. FeedbackActivity relies on
 * REQUEST_CODE_EMAIL_APP to recognise the chooser's return. The same task then trims crash files
 * and deletes log files, so those steps always come after the launch call.
 */
package com.velmetor.safes.feature.setting.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.component.PackageInfoUtils;
import com.quaroza.baselib.component.WorkThread;
import com.quaroza.baselib.utils.FileSizeUtils;
import com.quaroza.baselib.utils.ActivityUtils;
import com.quaroza.baselib.utils.StorageUtils;
import com.quaroza.baselib.utils.DisplayUtils;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.RootUtils;
import com.quaroza.baselib.utils.DeviceUtils;
import com.quaroza.baselib.utils.NetworkUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.monitor.CrashLogWriter;
import com.velmetor.utils.AnalyticsHelper;
import com.velmetor.utils.HiddenFolderUtils;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Collect and send feedback.
 */
public class FeedbackMailer {
    /**
     * Recipient placed in the mailto URI, so the chooser offers only apps that handle that scheme.
     */
    private static final String EMAIL = "feedback@support.example";
    private static final String EMAIL_SUBJECT = "[Feedback] ";
    /**
     * Five blank lines and a banner open the system block; the tail closes it with a rule and a
     * newline.
     */
    private static final String EMAIL_CONTENT_HEAD = "\n\n\n\n\n--------------SYSTEM INFO--------------";
    private static final String EMAIL_CONTENT_TAIL = "\n-----------------------------------------------\n";
    /**
     * Shared with FeedbackActivity.onActivityResult, which compares against it, so changing the
     * value here changes both sides.
     */
    public static final int REQUEST_CODE_EMAIL_APP = 1001;

    public static void prepareFeedback(Context context, String subject) {
    }

    /**
     * Builds one labelled line per fact, each starting with a newline, and joins them between HEAD
     * and TAIL in a fixed order. Brand, model and OS release go through the single-argument
     * URLEncoder.encode, so a brand such as "My Brand" appears as "My+Brand". The fingerprint is
     * not encoded.
     */
    private static String buildSystemInfo(Context context) {
        String strVersion = "\n[version]   : " + PackageInfoUtils.getVersionName(context) + "(" + PackageInfoUtils.getVersionCode(context) + ")";
        String strLanguage = "\n[language]  : " + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        String strBrand = "\n[brand]     : " + URLEncoder.encode(DeviceUtils.getSystemProperty("ro.product.brand", "unknow"));
        String strDevice = "\n[model]     : " + URLEncoder.encode(DeviceUtils.getSystemProperty("ro.product.model", "unknow"));
        String strOSVer = "\n[system]    : " + URLEncoder.encode(DeviceUtils.getSystemProperty("ro.build.version.release", "unknown"));
        String strApiLevel = "\n[sdk]       : " + android.os.Build.VERSION.SDK_INT;
        String strMcc = "\n[mcc]       : " + NetworkUtils.getMcc(context);
        // java.sql.Date prints only the day, as yyyy-mm-dd, and drops the time part of the stored
        // first-run timestamp in milliseconds.
        String strInstall = "\n[install]   : " + new Date(AppPreferences.FeatureSettings.AppRuntimeInfo.getFirstTime());
        String strNetwork = "\n[network]   : " + NetworkUtils.getNetworkType(context);
        // Both counts come from countLogs: true reads the internal base directory and false reads
        // the other one.
        String strLogCount = "\n[i]         : " + countLogs(true);
        String strExLogCount = "\n[v]         : " + countLogs(false);
        String strLockCount = "\n[a]         : " + AppPreferences.FeatureSettings.AppLockSettings.getAppLockShowTimes();
        // Each storage line shows the path, followed in parentheses by its free space from
        // getAvailableSize, formatted to one decimal.
        String strSdcard0 = "\n[sdcard0]   : " + StorageUtils.getInternalStoragePath() + " (" +
                FileSizeUtils.formatOneDecimal(StorageUtils.getAvailableSize(StorageUtils.getInternalStoragePath()))
                + ")";
        String strSdcard1 = "\n[sdcard1]   : " + StorageUtils.getExternalStoragePath() + " (" +
                FileSizeUtils.formatOneDecimal(StorageUtils.getAvailableSize(StorageUtils.getExternalStoragePath()))
                + ")";
        String strFixedSdcard1 = "\n[sdcard1fixed]   : " + DeviceUtils.getSecondaryStorage() + " (" +
                FileSizeUtils.formatOneDecimal(StorageUtils.getAvailableSize(DeviceUtils.getSecondaryStorage()))
                + ")";
        String strRoot = "\n[root]      : " + RootUtils.hasSuBinary();
        String strChannel = "\n[channel]   : " + AppPreferences.FeatureSettings.AppRuntimeInfo.getInstallSource();
        String strScreenInfo = "\n[screen]    : " + DisplayUtils.getScreenWidth() + " * " + DisplayUtils.getScreenHeight();
        String strFp = "\n[finger]    : " + DeviceUtils.getSystemProperty("ro.build.fingerprint", "unknown");

        return EMAIL_CONTENT_HEAD + strVersion + strLanguage + strBrand
                + strDevice + strOSVer + strApiLevel
                + strMcc + strInstall + strNetwork
                + strLogCount + strExLogCount + strLockCount
                + strSdcard0 + strSdcard1 + strFixedSdcard1 + strRoot + strChannel + strScreenInfo + strFp
                + EMAIL_CONTENT_TAIL;
    }

    /**
     * Everything runs inside a Runnable posted to WorkThread, so the caller returns at once. The
     * arguments are final so the Runnable can capture them.
     */
    private static void commitFeedback(final Activity activity, final String subject, final String content,
                                       final boolean withLog) {
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
                Logger.logToFile("Feedback", "-----commit now-----");
                ArrayList<String> attachmentList = new ArrayList<String>();
                if (withLog) {
                    // Collect log information.
                    File[] files = CrashLogWriter.listCrashFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (null != f) {
                                attachmentList.add(f.getPath());
                            }
                        }
                    }
                    files = Logger.listLogFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (null != f) {
                                attachmentList.add(f.getPath());
                            }
                        }
                    }
                }

                // The analytics event carries the raw feedback text as its value and is recorded
                // before the email body is built.
                AnalyticsHelper.getInstance().recordEvent("feedback", "send", content);
                // Launches the chooser first; the cleanup below runs only after this call returns.
                sendEmail(activity, content);
                // Passes the current crash file list to trimFiles after the mail intent has been
                // started.
                CrashLogWriter.trimFiles(true, CrashLogWriter.listCrashFiles());

                // Deletes the files in the logger's directory as the last step of the task.
                Logger.deleteLogs(Logger.getLogDir());
            }
        });
    }

    /**
     * Returns the number of entries in the StorageCryptUtil base directory, minus one when
     * hasTempFile reports a temp file; for example, 5 entries with a temp file give 4. A missing
     * or unlistable directory gives 0.
     */
    private static int countLogs(boolean internal) {
        File f = new File(StorageCryptUtil.getBaseDir(internal));
        if (f.exists() && f.listFiles() != null) {
            int res = f.listFiles().length;
            return StorageCryptUtil.hasTempFile(true, HiddenFolderUtils.ensureExternalFilesDir()) ? res - 1 : res;
        }
        return 0;
    }

    private static void sendEmail(Activity activity, String content) {
        // Body layout: the user text, twelve newlines, the system block, then one newline.
        StringBuilder strContent = new StringBuilder(content);
        strContent.append("\n\n\n\n\n\n\n\n\n\n\n\n");
        strContent.append(buildSystemInfo(activity));
        strContent.append("\n");
        Uri uri = Uri.parse("mailto:" + EMAIL);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The subject is the fixed prefix followed by the app_name string.
        intent.putExtra(Intent.EXTRA_SUBJECT, EMAIL_SUBJECT + activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, strContent.toString());
        // Wrapped in a chooser titled "E-mail" and started for result through ActivityUtils with
        // REQUEST_CODE_EMAIL_APP.
        Intent wrapperIntent = Intent.createChooser(intent, "E-mail");
        ActivityUtils.startActivityForResultSafely(activity, wrapperIntent, REQUEST_CODE_EMAIL_APP);
    }

    /**
     * Always requests log collection, and passes the typed address with the prefix "user-" as the
     * subject argument.
     */
    public static void sendFeedback(Activity activity, String strEmail, String text) {
        commitFeedback(activity, "user-" + strEmail, text, true);
    }
}
