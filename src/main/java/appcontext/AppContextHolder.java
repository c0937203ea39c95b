package appcontext;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds the application context and info for code that has no Context of its own.
 */
public class AppContextHolder {
    private static Context context;
    private static ApplicationInfo appInfo;

    public static void init(Context ctx, ApplicationInfo info) {
        context = ctx;
        appInfo = info;
    }

    public static Context getContext() {
        return context;
    }

    public static ApplicationInfo getAppInfo() {
        return appInfo;
    }
}
