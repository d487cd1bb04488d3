// Stand-in for the AIDL runtime class com.google.android.aidl.BaseStub (Google's Wear support code; not served on any registry).
package com.google.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of an AIDL Stub. The interface is attached, so queryLocalInterface gives an in-process
 * caller the object itself and no parcel is made; a remote call is checked for the interface token
 * and handed to {@link #dispatchTransaction}.
 */
public abstract class BaseStub extends Binder implements IInterface {

    private final String descriptor;

    protected BaseStub(String descriptor) {
        this.descriptor = descriptor;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        return dispatchTransaction(code, data, reply, flags);
    }
}
