/*
 * Exposes a bound service that receives trackEvent calls over the ILogService binder interface,
 * logs each one and hands its name and payload to the subclass's create.
 */
package com.torsazo.log.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.torsazo.android.common.utils.LogUtil;

public abstract class BaseLogService extends Service {

    private final IBinder binder = new ILogService.Stub() {
        @Override
        public void trackEvent(String eventName, String payload) throws RemoteException {
            LogUtil.debug("LogSDK", "Track event in service: %s: %s", eventName, payload);
            BaseLogService.this.create(eventName, payload);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * For a caller in another process this runs on a binder thread.
     */
    protected abstract void create(String eventName, String payload);
}
