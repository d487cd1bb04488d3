/*
 * Receiving-side IPushCallback that throws on any status; each PushClient call replaces onStatus
 * with its own.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

public class PushCallback extends IPushCallback.Stub {
    @Override
    public void onStatus(Status status) throws RemoteException {
        throw new UnsupportedOperationException();
    }
}
