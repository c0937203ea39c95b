/*
 * Server side of the NotificationService binder: each method forwards unchanged to the
 * process-wide NotificationStore singleton. The store's synchronized methods serialize calls that
 * arrive on different binder threads. Callbacks registered here go into the store's
 * RemoteCallbackList, and sync catches what is on the status bar and refreshes the permanent
 * notification.
 */
package com.velmetor.safes.feature.tools.notification;

import android.os.RemoteException;

import com.velmetor.safes.feature.tools.notification.data.NotificationCallback;
import com.velmetor.safes.feature.tools.notification.data.NotificationNode;
import com.velmetor.safes.service.remote.NotificationService;

/**
 * Serves NotificationService from the protect process's NotificationStore.
 */
public class NotificationBinderStub extends NotificationService.Stub {

    @Override
    public NotificationNode[] getNotifications() throws RemoteException {
        // The store returns a new array, so the caller never holds the store's own list.
        return NotificationStore.getInstance().getNotifications();
    }

    @Override
    public void removeNotification(String key) throws RemoteException {
        NotificationStore.getInstance().remove(key);
    }

    @Override
    public void registerCallback(NotificationCallback callback) throws RemoteException {
        NotificationStore.getInstance().register(callback);
    }

    @Override
    public boolean isAppHidden(String packageName) throws RemoteException {
        return NotificationStore.getInstance().isAppHidden(packageName);
    }

    @Override
    public void setAppHidden(String packageName, boolean hidden) throws RemoteException {
        NotificationStore.getInstance().setAppHidden(packageName, hidden);
    }

    @Override
    public void sync() throws RemoteException {
        NotificationStore.getInstance().sync();
    }
}
