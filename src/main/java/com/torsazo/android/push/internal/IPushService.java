/*
 * Binder interface to the push service with five calls: register and unregister a listener,
 * register a package name, connect, and configure with a PushConfig. Each call passes an
 * IPushCallback, and the service reports the outcome through it as a Status rather than through a
 * return value. Proxy methods write the interface token, then the arguments, then make transaction
 * codes 1 to 5 in declaration order. Stub.onTransact reads the arguments in exactly the same order
 * and dispatches by code, so changing the order or a code on one side alone breaks the other.
 */
package com.torsazo.android.push.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushService extends IInterface {
    abstract class Stub extends Binder implements IPushService {
        public static IPushService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Same-process callers get the Stub itself and skip parceling; all others go through
            // the Proxy.
            IInterface result = binder.queryLocalInterface("com.torsazo.android.push.internal.IPushService");
            if (result != null && result instanceof IPushService) {
                return (IPushService) result;
            }

            return new Proxy(binder);
        }

        public Stub() {
            this.attachInterface(this, "com.torsazo.android.push.internal.IPushService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.torsazo.android.push.internal.IPushService");
                    return true;
                // Code 1, registerListener: the callback binder comes first, then the listener
                // binder.
                case 1:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushService");
                    // asInterface returns null for a null binder, so a null sent by the Proxy
                    // arrives here as null.
                    this.registerListener(IPushCallback.Stub.asInterface(data.readStrongBinder()),
                            IPushListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Code 2 reads the same two binders as code 1, in the same order, for
                // unregisterListener.
                case 2:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushService");
                    this.unregisterListener(IPushCallback.Stub.asInterface(data.readStrongBinder()),
                            IPushListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Code 3, registerPackage: the callback binder, then the package name string.
                case 3:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushService");
                    this.registerPackage(IPushCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readString());
                    reply.writeNoException();
                    return true;
                // Code 4, connect: the callback binder is its only argument.
                case 4:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushService");
                    this.connect(IPushCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Code 5, configure: the callback binder, then a presence flag, then the
                // PushConfig if the flag is nonzero.
                case 5:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushService");
                    IPushCallback callback = IPushCallback.Stub.asInterface(data.readStrongBinder());
                    PushConfig config = null;
                    // A 0 flag means the caller passed null, so configure receives null.
                    if (data.readInt() != 0) {
                        config = PushConfig.CREATOR.createFromParcel(data);
                    }
                    this.configure(callback,
                            config);
                    reply.writeNoException();
                    return true;       
            }

            // Any other code, such as a 6 from a newer sender, goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerListener(IPushCallback callback, IPushListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
                    // A null callback or listener is sent as a null binder, which onTransact turns
                    // back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);

                    // Code 1 must match the registerListener case in onTransact.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply, such as a
                    // SecurityException from enforceInterface.
                    reply.readException();
                } finally {
                    // Parcels return to the pool even when the remote call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterListener(IPushCallback callback, IPushListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);

                    // Code 2 must match the unregisterListener case in onTransact.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerPackage(IPushCallback callback, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // A null packageName is written as a null string and read back as null.
                    data.writeString(packageName);

                    // Code 3 must match the registerPackage case in onTransact.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect(IPushCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    // Code 4 must match the connect case in onTransact.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void configure(IPushCallback callback, PushConfig config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The flag goes before the data, so the receiver knows whether a PushConfig
                    // follows; for example, a null config writes only a 0.
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 5 must match the configure case in onTransact.
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * The service reports the outcome through callback.onStatus.
     */
    void registerListener(IPushCallback callback, IPushListener listener) throws RemoteException;

    /**
     * The callback and listener are sent in the same order as for registerListener.
     */
    void unregisterListener(IPushCallback callback, IPushListener listener) throws RemoteException;

    /**
     * The outcome for this package name comes back through callback.onStatus.
     */
    void registerPackage(IPushCallback callback, String packageName) throws RemoteException;

    /**
     * The connect result arrives only through callback.onStatus.
     */
    void connect(IPushCallback callback) throws RemoteException;

    /**
     * config may be null; it is then sent as a 0 flag.
     */
    void configure(IPushCallback callback, PushConfig config) throws RemoteException;
}
