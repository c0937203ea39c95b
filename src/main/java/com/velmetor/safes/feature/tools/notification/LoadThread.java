package com.velmetor.safes.feature.tools.notification;

/**
 * Loads the hidden notifications off the main thread.
 */
public class LoadThread extends Thread {
    private final PrivateNotificationsActivity activity;

    public LoadThread(PrivateNotificationsActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadNotifications();
    }
}
