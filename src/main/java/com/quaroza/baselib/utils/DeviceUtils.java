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
}
