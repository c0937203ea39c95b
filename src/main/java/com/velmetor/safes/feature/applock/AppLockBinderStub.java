/*
 * Server side of the AppLockCtrl IPC interface: each call is passed straight to the LockedAppDao
 * singleton and its result is returned to the caller unchanged.
 */
package com.velmetor.safes.feature.applock;

import android.os.RemoteException;
import android.text.TextUtils;

import com.velmetor.safes.feature.applock.db.LockedAppDao;
import com.velmetor.safes.ipc.aidl.AppLockCtrl;
import entity.LockedApp;

public class AppLockBinderStub extends AppLockCtrl.AppLockCtrlStub {

    @Override
    public int getLockCount() throws RemoteException {
        return LockedAppDao.getInstance().getLockedCount();
    }

    @Override
    public boolean verifyPassword(String packageName, String password) throws RemoteException {
        return LockedAppDao.getInstance().verify(packageName, password);
    }

    @Override
    public boolean removeLock(String packageName) throws RemoteException {
        return LockedAppDao.getInstance().removeLockedApp(packageName);
    }

    @Override
    public boolean lockApp(String packageName, String password,  int lockType,  long expiredTime) throws RemoteException {
        // An empty or null package name is refused with false before any LockedApp is built, so
        // the DAO never sees it.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        LockedApp lockedApp = new LockedApp(packageName, password, lockType, expiredTime);
        return LockedAppDao.getInstance().addLockedApp(lockedApp);
    }

    @Override
    public boolean isLocked(String packageName) throws RemoteException {
        return LockedAppDao.getInstance().isLocked(packageName);
    }

    @Override
    public String getLockInfo(String packageName) throws RemoteException {
        // The DAO's string is returned as is; its format is decided by LockedAppDao.
        return LockedAppDao.getInstance().getLockInfo(packageName);

    }
}
