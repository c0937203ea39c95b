/*
 * Connection callback for the hidden-notification list. On connect it wraps the binder as
 * NotificationService, stores it on the activity, registers for the store's callbacks and then
 * sets up the adapter; onUnavailable does nothing.
 */
package com.velmetor.safes.feature.tools.notification;

import android.content.ComponentName;
import android.os.IBinder;

import com.velmetor.safes.ipc.IpcServiceConnector;
import com.velmetor.safes.service.remote.NotificationService;

/**
 * Once the store's binder is there, the list registers for new notifications and loads the kept
 * ones.
 */
public class ListServiceListener implements IpcServiceConnector.ConnectionCallback {
    private final PrivateNotificationsActivity activity;

    public ListServiceListener(PrivateNotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(IBinder service) {
        activity.service = NotificationService.Stub.asInterface(service);
        activity.registerCallback();
        activity.initAdapter();
    }

    @Override
    public void onUnavailable() {
    }

    @Override
    public void onDisconnected(ComponentName name) {
        // The reference is nulled so later calls see null instead of a dead binder; no reconnect
        // is started here.
        activity.service = null;
    }
}
