package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

class PushClient$4 extends PushCallback {
    com.torsazo.android.push.internal.PushApiCall apiCall;

    @Override
    public void onStatus(Status status) throws RemoteException {
        // Hands the service's status, possibly null, to the pending call as its result.
        apiCall.setResult(status);
        return;
    }
}
