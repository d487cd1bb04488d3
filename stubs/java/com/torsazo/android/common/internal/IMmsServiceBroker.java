// Stand-in for the maker's common library AIDL interface com.torsazo.android.common.internal.IMmsServiceBroker (not served anywhere).
package com.torsazo.android.common.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The maker's service broker: hands a client the binder of the service it asks for. */
public interface IMmsServiceBroker extends IInterface {

    String DESCRIPTOR = "com.torsazo.android.common.internal.IMmsServiceBroker";

    void getPushService(IMmsCallbacks callbacks, int version, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IMmsServiceBroker {
        static final int TRANSACTION_getPushService = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMmsServiceBroker asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMmsServiceBroker) {
                return (IMmsServiceBroker) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getPushService) {
                data.enforceInterface(DESCRIPTOR);
                IMmsCallbacks callbacks = IMmsCallbacks.Stub.asInterface(data.readStrongBinder());
                int version = data.readInt();
                String packageName = data.readString();
                getPushService(callbacks, version, packageName);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMmsServiceBroker {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void getPushService(IMmsCallbacks callbacks, int version, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callbacks == null ? null : callbacks.asBinder());
                    data.writeInt(version);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_getPushService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
