package com.quaroza.baselib.utils;

import android.provider.Settings;

import appcontext.AppContextHolder;

public class DeviceUtils {

    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The last character of the Android ID, or "" when there is none.
     */
    public static String getAndroidIdLastChar() {
        String id = getAndroidId();
        return id.isEmpty() ? "" : id.substring(id.length() - 1);
    }

    /**
     * A system property read through android.os.SystemProperties; def when it cannot be read.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * A secondary sdcard mount point found in the mount table, or "".
     */
    public static String getSecondaryStorage() {
        return MountPathUtils.findExternalStoragePath(new String[]{"mount"}, null);
    }
}
