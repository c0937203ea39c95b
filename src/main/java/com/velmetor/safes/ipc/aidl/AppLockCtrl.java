/*
 * Declares the app-lock operations carried over Binder, together with hand-written plumbing for
 * them. AppLockCtrlStub receives transactions on the service side and calls the abstract methods.
 * AppLockCtrlProxy packs each call into a Parcel for a remote binder, and asInterface chooses
 * between the two. Each call writes the interface token and then its arguments in a fixed order;
 * the stub enforces the token, reads the arguments in that same order, and writes a no-exception
 * marker followed by the result. Booleans travel as int 1 or 0. DefaultAppLockCtrl answers every
 * call with false, null or 0 without using Binder.
 */
package com.velmetor.safes.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppLockCtrl extends IInterface {

    /**
     * Interface token that the proxy writes and the stub enforces; both ends must use the same
     * string, and INTERFACE_TRANSACTION replies with it.
     */
    String DESCRIPTOR = "com.velmetor.safes.ipc.aidl.IAppLockCtrl";

    boolean lockApp(String pkgName, String pwd, int type, long expiredTime) throws RemoteException;

    boolean removeLock(String pkgName) throws RemoteException;

    boolean isLocked(String pkgName) throws RemoteException;

    String getLockInfo(String pkgName) throws RemoteException;

    int getLockCount() throws RemoteException;

    boolean verifyPassword(String pkgName, String password) throws RemoteException;

    abstract class AppLockCtrlStub extends Binder implements AppLockCtrl {

        /**
         * Transactions are matched by number, not by name, so the proxy and the stub must share
         * this table. Note that getLockInfo is FIRST_CALL_TRANSACTION + 5 even though it is
         * declared before getLockCount.
         */
        static final int TRANSACTION_lockApp = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_removeLock = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isLocked = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getLockCount = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_verifyPassword = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getLockInfo = IBinder.FIRST_CALL_TRANSACTION + 5;

        public AppLockCtrlStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the
            // caller and the stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AppLockCtrl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // In-process callers get the stub itself and skip Parcel marshalling; any other
                // binder is wrapped in a new proxy.
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return iInterface != null && iInterface instanceof AppLockCtrl ? (AppLockCtrl) iInterface :
                        new AppLockCtrlProxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Codes from 1 through 0x00ffffff are user calls, whose data starts with the interface
            // token, and enforceInterface throws SecurityException if the token differs. Framework
            // codes such as INTERFACE_TRANSACTION lie above this range and skip the check.
            if (code > 0 && code <= 0x00ffffff) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_lockApp:
                    // Java evaluates arguments left to right, so the reads follow the proxy's
                    // write order: package, password, type, expiry time.
                    boolean appLocked = lockApp(data.readString(), data.readString(), data.readInt(), data.readLong());
                    // The no-exception marker must come before the result, because the proxy's
                    // readException consumes it before reading the value.
                    reply.writeNoException();
                    reply.writeInt(appLocked ? 1 : 0);
                    return true;
                case TRANSACTION_removeLock:
                    boolean lockRemoved = removeLock(data.readString());
                    reply.writeNoException();
                    reply.writeInt(lockRemoved ? 1 : 0);
                    return true;
                case TRANSACTION_isLocked:
                    boolean locked = isLocked(data.readString());
                    reply.writeNoException();
                    reply.writeInt(locked ? 1 : 0);
                    return true;
                case TRANSACTION_getLockCount:
                    int count = getLockCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                case TRANSACTION_verifyPassword:
                    // Reads the package name and then the password, matching the order in which
                    // the proxy's verifyPassword writes them.
                    boolean verified = verifyPassword(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(verified ? 1 : 0);
                    return true;
                case TRANSACTION_getLockInfo:
                    String json = getLockInfo(data.readString());
                    reply.writeNoException();
                    reply.writeString(json);
                    return true;
            }
            // Unknown codes go to Binder.onTransact, which handles the framework codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flag);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class AppLockCtrlProxy implements AppLockCtrl {

            private IBinder remote;

            AppLockCtrlProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public boolean lockApp(String pkgName, String pwd, int type, long expiredTime) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they are returned even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(pwd);
                    data.writeInt(type);
                    data.writeLong(expiredTime);
                    // Flag 0 makes the call synchronous: transact blocks until the stub has
                    // written the reply.
                    remote.transact(TRANSACTION_lockApp, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before a result
                    // is read.
                    reply.readException();
                    // Any nonzero int reads as true, which matches the stub's 1-or-0 encoding.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeLock(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    remote.transact(TRANSACTION_removeLock, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLocked(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    remote.transact(TRANSACTION_isLocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getLockCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getLockCount, data, reply, 0);
                    reply.readException();
                    // The count passes through unchanged, with no boolean conversion.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean verifyPassword(String pkgName, String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(password);
                    remote.transact(TRANSACTION_verifyPassword, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getLockInfo(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    remote.transact(TRANSACTION_getLockInfo, data, reply, 0);
                    reply.readException();
                    // May be null: the stub writes whatever getLockInfo returned, and writeString
                    // and readString both carry null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }
    }

    // Default implementation for IAppLockCtrl.
    class DefaultAppLockCtrl implements AppLockCtrl {
        @Override
        public boolean lockApp(String pkgName, String pwd, int type, long expiredTime) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeLock(String pkgName) throws RemoteException {
            return false;
        }

        @Override
        public boolean isLocked(String pkgName) throws RemoteException {
            return false;
        }

        @Override
        public String getLockInfo(String pkgName) throws RemoteException {
            return null;
        }

        @Override
        public int getLockCount() throws RemoteException {
            return 0;
        }

        @Override
        public boolean verifyPassword(String pkgName, String password) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
