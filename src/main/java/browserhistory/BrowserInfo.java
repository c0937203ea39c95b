package browserhistory;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quaroza.baselib.utils.AppPackageUtils;
import com.velmetor.safes.monitor.NuoApplication;

public class BrowserInfo {

    public static final String ANDROID_BROWSER = "com.android.browser";
    public static final String SAMSUNG_BROWSER = "com.sec.android.app.sbrowser";
    public static final String GOOGLE_BROWSER = "com.google.android.browser";
    public static final String CHROME_BROWSER = "com.android.chrome";

    /**
     * Cached once set; if no browser is found it stays null and detection reruns on every call.
     */
    private static String detectedPackage = null;
    /**
     * This order sets detection priority; the first installed and enabled package wins.
     */
    private static final String[] BROWSER_PACKAGES = {ANDROID_BROWSER, SAMSUNG_BROWSER, GOOGLE_BROWSER, CHROME_BROWSER};

    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
    /**
     * Same uri as BOOKMARKS_URI; Uri.equals compares the string form, so the two are equal.
     */
    private static final Uri BOOKMARKS_URI_DEFAULT = Uri.parse("content://browser/bookmarks");

    public static final Uri SEARCHES_URI = Uri.parse("content://browser/searches");
    private static final Uri CHROME_HISTORY_URI_VALUE = Uri.parse("content://com.android.chrome.browser/history");
    private static final Uri SAMSUNG_HISTORY_URI_VALUE = Uri.parse("content://com.sec.android.app.sbrowser.browser/history");

    /**
     * Stays at the bookmarks uri unless SAMSUNG_BROWSER or CHROME_BROWSER is detected.
     */
    private static Uri historyUri = BOOKMARKS_URI_DEFAULT;

    /**
     * Picks the first installed and enabled browser in the order
     * system browser, Samsung browser, Google browser, Chrome, and sets its history uri.
     *
     * @return the detected package, or null
     */
    public static String detectBrowser() {
        if (TextUtils.isEmpty(detectedPackage)) {
            Context context = NuoApplication.getAppContext();
            for (String packageName : BROWSER_PACKAGES) {
                //应用存在、应用已启用
                if (AppPackageUtils.isPackageInstalled(context, packageName) && AppPackageUtils.isAppEnabled(context, packageName)) {
                    detectedPackage = packageName;
                    // Only SAMSUNG_BROWSER and CHROME_BROWSER switch to their own history uri; the
                    // others keep the bookmarks uri.
                    if (packageName.equals(SAMSUNG_BROWSER)) {
                        historyUri = SAMSUNG_HISTORY_URI_VALUE;
                        break;
                    }
                    if (packageName.equals(ANDROID_BROWSER)) {
                        historyUri = BOOKMARKS_URI_DEFAULT;
                        break;
                    }
                    if (packageName.equals(GOOGLE_BROWSER)) {
                        historyUri = BOOKMARKS_URI_DEFAULT;
                        break;
                    }
                    if (packageName.equals(CHROME_BROWSER)) {
                        historyUri = CHROME_HISTORY_URI_VALUE;
                    }
                    break;
                }
            }
        }
        return detectedPackage;
    }

    public static Uri getHistoryUri() {
        // Runs detection first so historyUri reflects the installed browser before it is read.
        detectBrowser();
        return historyUri;
    }

}
