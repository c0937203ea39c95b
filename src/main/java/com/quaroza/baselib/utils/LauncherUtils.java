package com.quaroza.baselib.utils;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import appcontext.AppContextHolder;

public class LauncherUtils {

    /**
     * The package of the default home app, or "" when none is set.
     */
    public static String getDefaultLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = AppContextHolder.getContext().getPackageManager().resolveActivity(home, 0);
        if (info == null || info.activityInfo == null) {
            return "";
        }
        return info.activityInfo.packageName;
    }
}
