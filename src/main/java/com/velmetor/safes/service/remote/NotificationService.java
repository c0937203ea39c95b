/*
 * Defines the binder calls between app screens and the hidden-notification store, with both ends
 * of the wire. Stub.asInterface turns a binder into this interface; across processes the caller
 * gets a Proxy, which writes the interface token and arguments into a Parcel, sends a blocking
 * transact and reads the reply. On the serving side Stub.onTransact checks the token, reads the
 * same arguments in the same order, calls the matching abstract method and writes the result.
 * Proxy and Stub must agree on each transaction code and on the order and type of every value
 * written.
 */
package com.velmetor.safes.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velmetor.safes.feature.tools.notification.data.NotificationCallback;
import com.velmetor.safes.feature.tools.notification.data.NotificationNode;

/**
 * Binder interface of the hidden-notification store in the protect process: the hidden
 * notifications, the apps whose notifications are hidden, and a resync. Served by IPCBinderImpl
 * under this interface's name.
 */
public interface NotificationService extends IInterface {

    /**
     * The interface token: Proxy writes it first into every call, onTransact checks it, and
     * asInterface finds a local implementation by it.
     */
    String DESCRIPTOR = "com.velmetor.safes.service.remote.INotificationService";

    NotificationNode[] getNotifications() throws RemoteException;

    void removeNotification(String key) throws RemoteException;

    void registerCallback(NotificationCallback callback) throws RemoteException;

    boolean isAppHidden(String packageName) throws RemoteException;

    void setAppHidden(String packageName, boolean hidden) throws RemoteException;

    /**
     * Catches the chosen apps' notifications now on the status bar and refreshes the permanent
     * notification.
     */
    void sync() throws RemoteException;

    abstract class Stub extends Binder implements NotificationService {

        /**
         * The wire number of each method. Stub and Proxy both choose the method by these numbers,
         * so they must stay in step; all six lie from FIRST_CALL_TRANSACTION upward, inside the
         * range whose calls have their token checked.
         */
        static final int TRANSACTION_getNotifications = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_removeNotification = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isAppHidden = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setAppHidden = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sync = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, so a
            // caller in the same process uses the stub directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same rule as AppLockCtrl.asInterface: the stub itself in-process, otherwise a proxy.
         */
        public static NotificationService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof NotificationService ? (NotificationService) iInterface
                    : new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 0x00ffffff are user calls and must carry the token, and a wrong token
            // makes enforceInterface throw a SecurityException; INTERFACE_TRANSACTION lies above
            // that range, so it is answered without one.
            if (code > 0 && code <= 0x00ffffff) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getNotifications:
                    NotificationNode[] nodes = getNotifications();
                    // writeNoException comes before any result because Proxy reads the exception
                    // header with readException before it reads the value.
                    reply.writeNoException();
                    // With the return-value flag the writer may release resources of the written
                    // parcelables; a null array is written as length -1 and comes back as null.
                    reply.writeTypedArray(nodes, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_removeNotification:
                    removeNotification(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    registerCallback(NotificationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isAppHidden:
                    boolean hidden = isAppHidden(data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0; Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(hidden ? 1 : 0);
                    return true;
                case TRANSACTION_setAppHidden:
                    // Arguments are read in the order Proxy writes them: the package name first,
                    // then the flag as an int.
                    setAppHidden(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sync:
                    sync();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements NotificationService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Writes the token and lets the caller add arguments, sends a blocking call and checks
             * the reply for a remote exception; the caller reads the result and recycles.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes the call blocking: transact returns once the service has
                    // written the reply.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    // On a failed transact or a remote exception the reply is freed here, because
                    // the caller never receives it; the exception then reaches the caller
                    // unchanged.
                    reply.recycle();
                    throw e;
                } finally {
                    // The argument parcel is freed in every case once transact has used it, so
                    // each call passes a fresh args() parcel and must not touch it afterwards.
                    data.recycle();
                }
                return reply;
            }

            private static Parcel args() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public NotificationNode[] getNotifications() throws RemoteException {
                Parcel reply = call(TRANSACTION_getNotifications, args());
                try {
                    return reply.createTypedArray(NotificationNode.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void removeNotification(String key) throws RemoteException {
                Parcel data = args();
                data.writeString(key);
                // Calls without a result free the reply at once; a remote failure has already been
                // thrown inside call.
                call(TRANSACTION_removeNotification, data).recycle();
            }

            @Override
            public void registerCallback(NotificationCallback callback) throws RemoteException {
                Parcel data = args();
                // A callback travels as its binder so the store can call back into this process; a
                // null callback is sent as a null binder.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public boolean isAppHidden(String packageName) throws RemoteException {
                Parcel data = args();
                data.writeString(packageName);
                Parcel reply = call(TRANSACTION_isAppHidden, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setAppHidden(String packageName, boolean hidden) throws RemoteException {
                Parcel data = args();
                data.writeString(packageName);
                data.writeInt(hidden ? 1 : 0);
                call(TRANSACTION_setAppHidden, data).recycle();
            }

            @Override
            public void sync() throws RemoteException {
                call(TRANSACTION_sync, args()).recycle();
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
