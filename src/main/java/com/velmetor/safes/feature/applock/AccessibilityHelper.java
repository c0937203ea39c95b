/*
 * Reports whether this app's accessibility service is switched on, and opens the system
 * accessibility settings screen. The check reads two secure settings and caches the answer in
 * static fields: a positive result is reused for 60 seconds and a negative one for 10 seconds
 * before the settings are read again.
 */
package com.velmetor.safes.feature.applock;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import com.quaroza.baselib.utils.ActivityUtils;
import com.quaroza.baselib.utils.LogUtil;

public class AccessibilityHelper {
    private static long lastCheckTime = 0;
    private static final int STATE_DISABLED = 0;
    private static final int STATE_ENABLED = 1;

    /**
     * -1 means no answer is cached yet, so the first call goes straight to the settings read.
     */
    private static int cachedState = -1;

    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * Example: enabled is found at time t; a call at t+30 s returns true at once, while a call at
     * t+70 s reads the settings again. A missing ACCESSIBILITY_ENABLED setting is logged and
     * leaves the value at 0, which gives false.
     */
    public static boolean isAccessibilityServiceEnabled( Context context) {
        if (lastCheckTime == 0) {
            lastCheckTime = SystemClock.elapsedRealtime();
        }

        int accessibilityEnabled = 0;
        String settingValue;

        try {
            if (cachedState == STATE_ENABLED) {
                if (SystemClock.elapsedRealtime() - lastCheckTime < 60000) {
                    // 一分钟内最多检测一次
                    return true;
                }
            } else if (cachedState == STATE_DISABLED) {
                if(SystemClock.elapsedRealtime() - lastCheckTime < 10000) {
                    // 没打开accessibility的情况，10秒钟最多检测一次
                    return false;
                }
            }

            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.debug("ACC", e.toString());
        }

        if (accessibilityEnabled == 1) {
            settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                settingValue = settingValue.toLowerCase();
                String pkg = context.getPackageName().toLowerCase();

                int val = STATE_DISABLED;
                // This is a case-insensitive substring test: any enabled service entry that
                // contains this package name counts as enabled.
                if (settingValue.contains(pkg)) {
                    val = STATE_ENABLED;
                }
                cachedState = val;
                lastCheckTime = SystemClock.elapsedRealtime();
                return (val == STATE_ENABLED);
            }
        }

        // Reached when accessibility is off or the service list is null; the cache and timestamp
        // are left unchanged on this path.
        return false;
    }
}
