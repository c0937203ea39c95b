package com.velmetor.safes.feature.tools.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user has allowed this app's notification listener in the system settings.
 */
public class PermissionChecker {

    public static boolean isGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
