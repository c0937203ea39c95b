/*
 * Hand-written binder interface in the AIDL pattern that the store uses to push changes to list
 * screens. Proxy turns each call into a one-way transaction that carries the interface token and
 * the arguments. Stub.onTransact checks the token and reads the arguments back in the same order
 * before calling the abstract method. Transaction codes and the order of writes and reads must
 * match on both sides.
 */
package com.velmetor.safes.feature.tools.notification.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface the hidden-notification store calls back on: a batch caught at once, one
 * newly caught notification, and a removal. Calls are one-way, so the store never waits on a
 * screen.
 */
public interface NotificationCallback extends IInterface {

    /**
     * The proxy writes this token first and onTransact checks it. Both ends must hold the same
     * string, or enforceInterface throws.
     */
    String DESCRIPTOR = "com.velmetor.safes.feature.tools.notification.data.INotificationCallback";

    void onNotificationsLoaded(List<NotificationNode> dataList) throws RemoteException;

    void onNotificationAdded(NotificationNode node) throws RemoteException;

    void onItemRemoved(int position) throws RemoteException;

    abstract class Stub extends Binder implements NotificationCallback {

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. A proxy and a stub
         * built with different numbering would run the wrong method.
         */
        static final int TRANSACTION_onNotificationsLoaded = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onNotificationAdded = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onItemRemoved = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same rule as AppLockCtrl.asInterface: the stub itself in-process, otherwise a proxy.
         */
        public static NotificationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof NotificationCallback ? (NotificationCallback) iInterface
                    : new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user transaction codes carry the token. System codes such as
            // INTERFACE_TRANSACTION lie outside 1 to 0x00ffffff and arrive without it.
            if (code > 0 && code <= 0x00ffffff) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onNotificationsLoaded:
                    onNotificationsLoaded(data.createTypedArrayList(NotificationNode.CREATOR));
                    return true;
                case TRANSACTION_onNotificationAdded:
                    // A leading int marks whether a node follows: 0 means null and any other value
                    // means a node is present, matching the 1 or 0 the proxy writes.
                    onNotificationAdded(data.readInt() != 0 ? NotificationNode.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_onItemRemoved:
                    onItemRemoved(data.readInt());
                    return true;
            }
            // Unknown codes, and system ones such as ping or dump, go to Binder's own handler.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements NotificationCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onNotificationsLoaded(List<NotificationNode> dataList) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(dataList);
                    // The reply is null and the call uses FLAG_ONEWAY, so the call returns without
                    // waiting for the screen to handle it, and nothing comes back.
                    remote.transact(TRANSACTION_onNotificationsLoaded, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled in finally so it returns to the pool even when
                    // transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onNotificationAdded(NotificationNode node) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (node != null) {
                        data.writeInt(1);
                        node.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onNotificationAdded, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onItemRemoved(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(position);
                    remote.transact(TRANSACTION_onItemRemoved, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
