package com.quaroza.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities without letting a missing target or a refused start crash the caller.
 */
public class ActivityUtils {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Returns false when the
     * start failed.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("ActivityUtils", "start failed: " + e);
            return false;
        }
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            LogUtil.e("ActivityUtils", "start failed: " + e);
            return false;
        }
    }

    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        return startActivityForResult(activity, intent, requestCode);
    }

    /**
     * How many activities can handle the intent.
     */
    public static int queryActivityCount(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0).size();
    }
}
