package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

class PushClient$5 extends PushCallback {
    com.torsazo.android.push.internal.PushApiCall apiCall;

    @Override
    public void onStatus(Status status) throws RemoteException {
        // Sets the service's status, null if none was sent, as the pending call's result.
        apiCall.setResult(status);
        return;
    }
}
