package com.velmetor.safes.feature.tools.notification;

import android.content.ComponentName;
import android.os.IBinder;

import com.velmetor.safes.ipc.IpcServiceConnector;
import com.velmetor.safes.service.remote.NotificationService;

/**
 * Once the store's binder is there, the switches screen lists the apps to choose from.
 */
public class SwitchServiceListener implements IpcServiceConnector.ConnectionCallback {
    private final NotificationSwitchActivity activity;

    public SwitchServiceListener(NotificationSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(IBinder service) {
        activity.service = NotificationService.Stub.asInterface(service);
        activity.initList();
    }

    @Override
    public void onUnavailable() {
    }

    @Override
    public void onDisconnected(ComponentName name) {
        activity.service = null;
    }
}
