/*
 * Reads the app's own package name, version code and version name. The version getters resolve the
 * package through the given Context and return -1 or "Unknow" when PackageManager cannot find it.
 */
package com.quaroza.baselib.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import appcontext.AppContextHolder;

public class PackageInfoUtils {

    /**
     * 获取当前应用的包名.
     */
    public static String getPackageName() {
        return AppContextHolder.getContext().getPackageName();
    }

    public static int getVersionCode(Context context) {
        int versionCode = -1;
        // The ComponentName is built only to take its package name, which is that of the context
        // passed in.
        ComponentName comp = new ComponentName(context, context.getClass());
        try {
            // Flags 0 request the basic PackageInfo, which already carries versionCode and
            // versionName.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    comp.getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "Unknow";
        ComponentName comp = new ComponentName(context, context.getClass());
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    comp.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

}
