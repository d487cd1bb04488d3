package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

class PushClient$6 extends PushCallback {
    com.torsazo.android.push.internal.PushApiCall apiCall;

    @Override
    public void onStatus(Status status) throws RemoteException {
        // Completes the waiting call using the status from the service, which may be null.
        apiCall.setResult(status);
        return;
    }
}
