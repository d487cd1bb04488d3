/*
 * Binder interface that carries one Status result back to a caller, with a Stub for the receiving
 * side and a Proxy for the sending side. asInterface returns the local object when the binder
 * lives in this process and wraps it in a Proxy otherwise. Proxy.onStatus writes the interface
 * token, a presence flag and the Status, then makes transaction 1 and waits. Stub.onTransact reads
 * the same fields in the same order and calls onStatus.
 */
package com.torsazo.android.push.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

public interface IPushCallback extends IInterface {
    abstract class Stub extends Binder implements IPushCallback {
        public static IPushCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This descriptor must match the one given to attachInterface in the constructor, or
            // local callers would get a Proxy instead.
            IInterface result = binder.queryLocalInterface("com.torsazo.android.push.internal.IPushCallback");
            if (result != null && result instanceof IPushCallback) {
                return (IPushCallback) result;
            }
            return new Proxy(binder);
        }

        public Stub() {
            this.attachInterface(this, "com.torsazo.android.push.internal.IPushCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.torsazo.android.push.internal.IPushCallback");
                    return true;
                case 1:
                    // Throws SecurityException if the parcel's interface token is not this
                    // descriptor.
                    data.enforceInterface("com.torsazo.android.push.internal.IPushCallback");
                    Status status = null;
                    // A 0 flag means the sender passed null, so onStatus receives null.
                    if (data.readInt() != 0) {
                        status = Status.CREATOR.createFromParcel(data);
                    }
                    this.onStatus(status);
                    reply.writeNoException();
                    return true;
            }

            // Codes not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushCallback {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onStatus(Status status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushCallback");
                    if (status != null) {
                        data.writeInt(1);
                        status.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flags 0 makes this a blocking two-way call that waits for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows in this process any exception the receiver wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onStatus(Status status) throws RemoteException;
}
