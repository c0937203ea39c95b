package com.velmetor.safes.feature.tools.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The notification listener the user allows in the system settings (PermissionChecker checks it).
 * Runs in the protect process: a chosen app's notification is taken off the status bar and kept in
 * NotificationStore.
 */
public class NotificationProtectService extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        NotificationStore.getInstance().attach(this);
        NotificationStore.getInstance().sync();
    }

    @Override
    public void onListenerDisconnected() {
        NotificationStore.getInstance().attach(null);
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationStore.getInstance().onPosted(sbn);
    }
}
