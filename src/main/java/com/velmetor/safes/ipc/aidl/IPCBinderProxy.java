/*
 * Defines the single Binder call that hands out other binders by interface name, using the same
 * stub and proxy pattern as AppLockCtrl. IPCBinderStub unpacks getBinder on the service side,
 * IPCBinderRemoteProxy packs it for a remote binder, and asInterface chooses between them. The
 * result crosses processes as a strong binder reference, so it can then be passed to the matching
 * interface's own asInterface.
 */
package com.velmetor.safes.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCBinderProxy extends IInterface {

    String DESCRIPTOR = "com.velmetor.safes.ipc.aidl.IIPCBinderProxy";

    IBinder getBinder(String interfaceName) throws RemoteException;

    abstract class IPCBinderStub extends Binder implements IPCBinderProxy {

        /**
         * The only transaction code here; the stub and the proxy must agree on it.
         */
        static final int TRANSACTION_getBinder = IBinder.FIRST_CALL_TRANSACTION + 0;

        public IPCBinderStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCBinderProxy asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // Same-process callers get the local object directly, so getBinder runs without
                // marshalling.
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return iInterface != null && iInterface instanceof IPCBinderProxy ? (IPCBinderProxy) iInterface :
                        new IPCBinderRemoteProxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code > 0 && code <= 0x00ffffff) {
                // User-range codes must start with this interface's token, or enforceInterface
                // throws SecurityException.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getBinder:
                    // A null result is written as a null binder, and readStrongBinder returns null
                    // on the other side.
                    IBinder result = getBinder(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class IPCBinderRemoteProxy implements IPCBinderProxy {

            private IBinder remote;

            IPCBinderRemoteProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder getBinder(String interfaceName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(interfaceName);
                    // Blocks until the service replies; if the remote process has died, transact
                    // throws DeadObjectException, which is a RemoteException.
                    remote.transact(TRANSACTION_getBinder, data, reply, 0);
                    reply.readException();
                    // Reads the reference written by writeStrongBinder; in the caller's process
                    // this is either the local stub or a remote handle to it.
                    return reply.readStrongBinder();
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

    // Default implementation for IIPCBinderProxy.
    class DefaultIPCBinderProxy implements IPCBinderProxy {

        @Override
        public IBinder getBinder(String interfaceName) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
