package com.velmetor.safes.feature.tools.notification;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.base.preference.AppPreferences;
import com.velmetor.safes.feature.tools.notification.data.NotificationCallback;
import com.velmetor.safes.feature.tools.notification.data.NotificationNode;
import com.velmetor.safes.monitor.NuoApplication;

import java.util.ArrayList;
import java.util.List;

import notification.NotificationHelper;
import notification.NotificationIds;

/**
 * The hidden notifications and the apps whose notifications are hidden; lives in the protect
 * process, beside the listener that catches them. Notifications are kept newest first, one per key.
 */
public class NotificationStore {
    private static NotificationStore instance;

    private final ArrayList<NotificationNode> nodes = new ArrayList<>();
    private final RemoteCallbackList<NotificationCallback> callbacks = new RemoteCallbackList<>();
    private final SharedPreferences hiddenApps;
    private NotificationListenerService listener;

    private NotificationStore(Context context) {
        hiddenApps = context.getSharedPreferences("notification_hidden_apps", Context.MODE_PRIVATE);
    }

    public static synchronized NotificationStore getInstance() {
        if (instance == null) {
            instance = new NotificationStore(NuoApplication.getAppContext());
        }
        return instance;
    }

    /**
     * The connected listener, through which notifications are read and taken off the status bar;
     * null while the system has it unbound.
     */
    synchronized void attach(NotificationListenerService listener) {
        this.listener = listener;
    }

    public synchronized boolean isAppHidden(String packageName) {
        return packageName != null && hiddenApps.getBoolean(packageName, false);
    }

    public synchronized void setAppHidden(String packageName, boolean hidden) {
        hiddenApps.edit().putBoolean(packageName, hidden).apply();
    }

    /**
     * Only a chosen app's notification that the user could clear, while protection is on.
     */
    synchronized boolean shouldCatch(StatusBarNotification sbn) {
        return AppPreferences.FeatureSettings.NotificationSettings.isProtectEnabled()
                && sbn.isClearable() && isAppHidden(sbn.getPackageName());
    }

    /**
     * A notification just posted: caught when it should be, and the screens are told.
     */
    synchronized void onPosted(StatusBarNotification sbn) {
        if (listener == null || !shouldCatch(sbn)) {
            return;
        }
        NotificationNode node = catchNotification(sbn);
        broadcast(callback -> callback.onNotificationAdded(node));
        refreshPermanent();
    }

    /**
     * Catches what the chosen apps have on the status bar now, tells the screens of that batch,
     * and refreshes the permanent notification.
     */
    public synchronized void sync() {
        List<NotificationNode> caught = new ArrayList<>();
        if (listener != null) {
            StatusBarNotification[] active = listener.getActiveNotifications();
            if (active != null) {
                for (StatusBarNotification sbn : active) {
                    if (shouldCatch(sbn)) {
                        caught.add(catchNotification(sbn));
                    }
                }
            }
        }
        if (!caught.isEmpty()) {
            broadcast(callback -> callback.onNotificationsLoaded(caught));
        }
        refreshPermanent();
    }

    private NotificationNode catchNotification(StatusBarNotification sbn) {
        listener.cancelNotification(sbn.getKey());
        Notification notification = sbn.getNotification();
        NotificationNode node = new NotificationNode();
        node.key = sbn.getKey();
        node.packageName = sbn.getPackageName();
        node.title = text(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        node.text = text(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        node.postTime = sbn.getPostTime();
        node.contentIntent = notification.contentIntent;
        add(node);
        return node;
    }

    private static String text(CharSequence value) {
        return value != null ? value.toString() : null;
    }

    /**
     * A node with a key already kept replaces it and moves to the top.
     */
    synchronized void add(NotificationNode node) {
        indexRemove(node.key);
        nodes.add(0, node);
    }

    private int indexRemove(String key) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).key.equals(key)) {
                nodes.remove(i);
                return i;
            }
        }
        return -1;
    }

    public synchronized NotificationNode[] getNotifications() {
        return nodes.toArray(new NotificationNode[0]);
    }

    /**
     * Removes the notification with this key; the screens are told its former position.
     */
    public synchronized void remove(String key) {
        int position = indexRemove(key);
        if (position < 0) {
            return;
        }
        broadcast(callback -> callback.onItemRemoved(position));
        refreshPermanent();
    }

    public synchronized void register(NotificationCallback callback) {
        callbacks.register(callback);
    }

    private interface Call {
        void on(NotificationCallback callback) throws RemoteException;
    }

    /**
     * A screen that has gone away is skipped.
     */
    private void broadcast(Call call) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                call.on(callbacks.getBroadcastItem(i));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * The permanent notification shows the count while the listener is allowed, protection is on
     * and the permanent setting is on; otherwise it is taken away.
     */
    private void refreshPermanent() {
        if (PermissionChecker.isGranted(NuoApplication.getAppContext())
                && AppPreferences.FeatureSettings.NotificationSettings.isProtectEnabled()
                && AppPreferences.FeatureSettings.NotificationSettings.isPermanentService()) {
            NotificationHelper.getInstance().showHiddenCount(nodes.size());
        } else {
            NotificationHelper.cancel(NotificationIds.PERMANENT);
        }
    }
}
