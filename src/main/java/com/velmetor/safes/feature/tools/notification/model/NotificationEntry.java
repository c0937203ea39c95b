package com.velmetor.safes.feature.tools.notification.model;

import android.app.PendingIntent;

/**
 * A hidden notification as the list keeps it; key is the store's key for removeNotification.
 */
public class NotificationEntry {
    public String key;
    public String packageName;
    public String title;
    public String text;
    public long time;
    public PendingIntent contentIntent;
}
