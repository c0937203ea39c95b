package com.velmetor.safes.feature.tools.notification;

import com.quaroza.baselib.utils.AppPackageUtils;
import com.velmetor.safes.feature.tools.notification.data.NotificationNode;
import com.velmetor.safes.feature.tools.notification.model.NotificationEntry;
import com.velmetor.safes.feature.tools.notification.model.NotificationItem;
import com.velmetor.safes.monitor.NuoApplication;

/**
 * Turns a node from the store into a list row with the posting app's icon.
 */
public class NotificationConverter {

    /**
     * Null for a node without a key, which could not be removed again.
     */
    public static NotificationItem convert(NotificationNode node) {
        if (node == null || node.key == null) {
            return null;
        }
        NotificationEntry entry = new NotificationEntry();
        entry.key = node.key;
        entry.packageName = node.packageName;
        entry.title = node.title;
        entry.text = node.text;
        entry.time = node.postTime;
        entry.contentIntent = node.contentIntent;
        NotificationItem item = new NotificationItem();
        item.entry = entry;
        item.icon = AppPackageUtils.getAppIcon(NuoApplication.getAppContext().getPackageManager(), node.packageName);
        return item;
    }
}
