// Part of the stand-in for the maker's common library (not served anywhere): the callback through which IMmsServiceBroker answers a client (MmsClient.MmsServiceCallback).
package com.torsazo.android.common.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The broker's answer to a client: a status code and the requested service's binder. */
public interface IMmsCallbacks extends IInterface {

    String DESCRIPTOR = "com.torsazo.android.common.internal.IMmsCallbacks";

    void onPostInitComplete(int statusCode, IBinder service, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IMmsCallbacks {
        static final int TRANSACTION_onPostInitComplete = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMmsCallbacks asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMmsCallbacks) {
                return (IMmsCallbacks) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onPostInitComplete) {
                data.enforceInterface(DESCRIPTOR);
                int status = data.readInt();
                IBinder service = data.readStrongBinder();
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onPostInitComplete(status, service, extras);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMmsCallbacks {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPostInitComplete(int statusCode, IBinder service, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(statusCode);
                    data.writeStrongBinder(service);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onPostInitComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
