/*
 * Checks usage-stats access in two ways, each cached for 60 seconds of
 * SystemClock.elapsedRealtime. One way is the GET_USAGE_STATS app op for this app's uid and
 * package. The other is how many activities handle the usage-access settings action, which
 * openUsageAccessSettings also launches. All caches are static fields shared by every caller.
 */
package app.usage;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.quaroza.baselib.utils.ActivityUtils;
import com.velmetor.safes.monitor.NuoApplication;

@SuppressLint("NewApi")
public class UsageAccessHelper {
    private static final String USAGE_ACCESS_ACTION = "android.settings.USAGE_ACCESS_SETTINGS";
    private static AppOpsManager appOpsManager;
    private static final int MODE_ALLOWED = 0;
    private static final int MODE_IGNORED = 1;
    private static int cachedIntentResult = -1;
    private static long lastIntentCheckTime;
    private static int cachedOpResult = -1;
    private static long lastOpCheckTime;

    private static AppOpsManager getAppOpsManager() {
        if(appOpsManager == null)
            appOpsManager = (AppOpsManager) NuoApplication.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
        return appOpsManager;
    }

    public static boolean openUsageAccessSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(USAGE_ACCESS_ACTION);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
            // start the settings screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return ActivityUtils.startActivity(context, intent);
        }
        return false;
    }

    public static boolean isUsageStatsAllowed() {
        if(lastOpCheckTime == 0)
            lastOpCheckTime = SystemClock.elapsedRealtime();
        // Only an allowed result is served from cache, so a denied one is rechecked on every call.
        // A grant is therefore seen at once, while a revoke can go unseen for up to 60 s.
        if(cachedOpResult == MODE_ALLOWED && (SystemClock.elapsedRealtime() - lastOpCheckTime) < 60000) return true;
        int check = getAppOpsManager().checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), NuoApplication.getAppContext().getPackageName());
        // Every mode other than AppOpsManager.MODE_ALLOWED, such as MODE_DEFAULT, is stored as the
        // local MODE_IGNORED.
        cachedOpResult = check == AppOpsManager.MODE_ALLOWED ? MODE_ALLOWED : MODE_IGNORED;
        lastOpCheckTime = SystemClock.elapsedRealtime();
        return cachedOpResult == MODE_ALLOWED;
    }

    public static boolean isUsageAccessGranted(Context context) {
        if (context != null) {
            if(lastIntentCheckTime == 0)
                lastIntentCheckTime = SystemClock.elapsedRealtime();
            // Any cached count is reused here, zero included: a count of 0 found at t = 0 s keeps
            // returning false until t = 60 s.
            if(cachedIntentResult != -1 && (SystemClock.elapsedRealtime() - lastIntentCheckTime) < 60000){
                return cachedIntentResult > 0;
            }
            cachedIntentResult = ActivityUtils.queryActivityCount(context, new Intent(USAGE_ACCESS_ACTION));
            lastIntentCheckTime = SystemClock.elapsedRealtime();
            return cachedIntentResult > 0;
        }
        return false;
    }

}
