package com.velmetor.safes.feature.tools.notification.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the hidden-notification list: the entry and the posting app's icon.
 */
public class NotificationItem {
    public NotificationEntry entry;
    public Drawable icon;
}
