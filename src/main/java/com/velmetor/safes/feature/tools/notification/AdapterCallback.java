package com.velmetor.safes.feature.tools.notification;

import android.app.PendingIntent;

import com.velmetor.safes.feature.tools.notification.model.NotificationEntry;

/**
 * A tap on a hidden notification opens what the notification would have opened and, as a tap on
 * the status bar does, takes it away.
 */
public class AdapterCallback {
    private final PrivateNotificationsActivity activity;

    public AdapterCallback(PrivateNotificationsActivity activity) {
        this.activity = activity;
    }

    void onItemClick(int position) {
        NotificationEntry entry = activity.adapter.getEntry(position);
        if (entry == null) {
            return;
        }
        if (entry.contentIntent != null) {
            try {
                entry.contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        activity.dismissItem(position);
    }
}
