/*
 * Serves the binder that the bound service hands out. getBinder maps an interface name to a stub
 * class and returns a new instance of that class.
 */
package com.velmetor.safes.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.collection.ArrayMap;

import com.velmetor.safes.feature.applock.AppLockBinderStub;
import com.velmetor.safes.feature.tools.notification.NotificationBinderStub;
import com.velmetor.safes.ipc.aidl.AppLockCtrl;
import com.velmetor.safes.ipc.aidl.IPCBinderProxy;
import com.velmetor.safes.service.remote.NotificationService;

import java.util.Map;

public class IPCBinderImpl extends IPCBinderProxy.IPCBinderStub {

    /**
     * Keys are fully qualified interface names; the map is filled once in the static block and
     * only read afterwards.
     */
    private static Map<String, Class<?>> services = new ArrayMap<>();

    static {
        services.put(AppLockCtrl.class.getName(), AppLockBinderStub.class);
        services.put(NotificationService.class.getName(), NotificationBinderStub.class);
    }

    @Override
    public IBinder getBinder(String interfaceName) throws RemoteException {
        Class<?> clz = services.get(interfaceName);
        if (clz != null) {
            try {
                // Creates a new stub on every call, so each class needs an accessible no-argument
                // constructor. An unknown name or a failed construction returns null, which
                // IpcServiceConnector reports as onUnavailable.
                return (IBinder) clz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
