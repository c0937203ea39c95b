/*
 * Binds to MonitorService through the application context, turns the returned binder into an
 * IPCBinderProxy, and asks it for the binder registered under the given interface name. The result
 * reaches ConnectionCallback in one of three ways: onConnected with that binder, onUnavailable
 * when the lookup returns null or the remote call fails, and onDisconnected when the service
 * connection drops. unbind releases the connection only if bindService reported success.
 */
package com.velmetor.safes.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.velmetor.safes.ipc.aidl.IPCBinderProxy;
import com.velmetor.safes.monitor.MonitorService;
import com.velmetor.safes.monitor.NuoApplication;

public class IpcServiceConnector {

    private ServiceConnection connection;
    private IPCBinderProxy aidlBinder;
    /**
     * Holds the result of bindService; unbind checks it so that unbindService is never called for
     * a connection that did not bind.
     */
    private boolean bound;

    public interface ConnectionCallback {
        void onConnected(IBinder service);

        void onUnavailable();

        void onDisconnected(ComponentName name);
    }

    public void bind(final String name, final ConnectionCallback callback) {
        Intent intent = new Intent();
        intent.setClass(NuoApplication.getAppContext(), MonitorService.class);
        // Each call to bind replaces the stored connection, so unbind releases only the most
        // recent one.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                aidlBinder = IPCBinderProxy.IPCBinderStub.asInterface(service);
                // With no callback, no lookup is made at all.
                if (callback != null && aidlBinder != null) {
                    try {
                        IBinder binder = aidlBinder.getBinder(name);
                        if (binder != null) {
                            callback.onConnected(binder);
                        } else {
                            callback.onUnavailable();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        callback.onUnavailable();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (callback != null) {
                    callback.onDisconnected(name);
                }
            }
        };
        bound = NuoApplication.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        if (bound) {
            NuoApplication.getAppContext().unbindService(connection);
            bound = false;
        }
    }
}
