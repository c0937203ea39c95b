package com.quaroza.baselib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

import appcontext.AppContextHolder;

public class AppPackageUtils {

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * The label the launcher shows for the package, or the package name when it is not installed.
     */
    public static String getAppLabel(String packageName) {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * The package of the store that installed this app, or "" when it was not installed by one.
     */
    public static String getInstallerName() {
        Context context = AppContextHolder.getContext();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    /**
     * True when an app handles market:// links.
     */
    public static boolean isMarketInstalled(Context context) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return ActivityUtils.queryActivityCount(context, market) > 0;
    }

    /**
     * getAppState's answer for a package in the stopped state (force-stopped, or never started
     * since install); any other answer means it may run.
     */
    public static final int STATE_STOPPED = 1;

    public static int getAppState(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
            return STATE_STOPPED;
        }
        return 0;
    }

    /**
     * The package's icon, or null when it is not installed.
     */
    public static Drawable getAppIcon(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The package that installed the given one, or null (preinstalled, sideloaded or not installed).
     */
    public static String getInstallerPackageName(PackageManager pm, String packageName) {
        try {
            return pm.getInstallerPackageName(packageName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isSystemApp(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Asks the platform's package installer to uninstall the package; the user confirms there.
     */
    public static void uninstallApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    /**
     * Opens the system settings page of the package (force stop, storage, permissions).
     */
    public static void openAppDetails(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * False when the package is disabled or not installed.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
