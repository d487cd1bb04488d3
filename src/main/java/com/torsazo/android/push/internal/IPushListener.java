/*
 * Binder interface that delivers a push message string to a listener, built the same way as
 * IPushCallback. asInterface picks the local object or a Proxy. Proxy.onPushMessage sends the
 * string as transaction 1, and Stub.onTransact reads it back and calls onPushMessage. A null
 * message is written and read back as null.
 */
package com.torsazo.android.push.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushListener extends IInterface {
    abstract class Stub extends Binder implements IPushListener {
        public Stub() {
            this.attachInterface(this, "com.torsazo.android.push.internal.IPushListener");
        }

        public static IPushListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iface = binder.queryLocalInterface("com.torsazo.android.push.internal.IPushListener");
            if (iface != null && iface instanceof IPushListener) {
                return (IPushListener) iface;
            }

            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.torsazo.android.push.internal.IPushListener");
                    return true;
                case 1:
                    // A parcel whose token differs from this descriptor fails here with
                    // SecurityException before anything is read.
                    data.enforceInterface("com.torsazo.android.push.internal.IPushListener");
                    // For a remote sender this runs on a binder pool thread, not on the receiver's
                    // main thread.
                    this.onPushMessage(data.readString());
                    reply.writeNoException();
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPushListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onPushMessage(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushListener");
                    // The string is the only field after the token, matching the single readString
                    // in onTransact.
                    data.writeString(msg);

                    // Flags 0 makes the sender wait until the receiver's onPushMessage returns.
                    this.remote.transact(1, data, reply, 0);
                    // Surfaces any exception the receiver reported, such as a rejected caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onPushMessage(String msg) throws RemoteException;
}
