/*
 * Defines a one-method binder interface that carries an event name and payload between processes.
 * Stub is the receiving side: it registers itself under the descriptor and unpacks incoming
 * transactions into trackEvent. Proxy is the sending side: it packs the two strings into a parcel
 * and makes a blocking transaction on the remote binder. asInterface chooses between calling a
 * local Stub directly and wrapping the binder in a Proxy.
 */
package com.torsazo.log.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogService extends IInterface {

    void trackEvent(String eventName, String payload) throws RemoteException;

    public static abstract class Stub extends Binder implements ILogService
    {

        private static final String DESCRIPTOR = "com.torsazo.log.ipc.ILogService";
        /**
         * Proxy sends this transaction code, so changing it breaks callers built against the
         * current value.
         */
        private static final int TRANSACTION_track = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. When the binder is a Stub in this process, queryLocalInterface
         * returns that Stub, so calls skip parceling. Any other binder is wrapped in a Proxy.
         */
        public static ILogService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            final IInterface inter = iBinder.queryLocalInterface(DESCRIPTOR);
            if (inter != null && inter instanceof ILogService) {
                return (ILogService) inter;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);

                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_track: {
                    // Throws if the parcel's interface token is not this descriptor. The two reads
                    // must follow Proxy's write order: name, then payload.
                    data.enforceInterface(DESCRIPTOR);
                    trackEvent(data.readString(), data.readString());
                    // Marks success so that Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ILogService {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void trackEvent(String eventName, String payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventName);
                    data.writeString(payload);
                    // Flags 0 makes a two-way call that waits for the reply. readException then
                    // rethrows any exception the service side wrote.
                    remote.transact(TRANSACTION_track, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
