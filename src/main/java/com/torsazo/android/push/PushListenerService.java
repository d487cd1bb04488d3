/*
 * Receives push messages over binder from another process and hands each one to the subclass's
 * onPushMessage on its own background thread. onCreate starts a HandlerThread and builds the
 * binder that onBind returns. Each incoming call first checks the packages of the calling uid,
 * then posts the message to that thread's handler. The lock and stopped flag are shared by the
 * binder threads and onDestroy, so no message is posted once destruction has begun.
 */
package com.torsazo.android.push;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.torsazo.util.Logger;
import com.torsazo.util.PackageWhitelist;
import com.torsazo.android.push.internal.IPushListener;

public abstract class PushListenerService extends Service {
    private final String tag = "PushServiceListener";

    /**
     * The service field is set in onCreate before onBind can return this binder.
     */
    private class Binder extends IPushListener.Stub {
        PushListenerService service;

        @Override
        public void onPushMessage(final String message) throws RemoteException {
            Logger.log(tag, "Push:on push message, package name = " + service.getPackageName());
            // A rejected caller gets a SecurityException and its message is never posted.
            service.verifyCaller();
            // Checking stopped and posting under the same lock as onDestroy keeps a post from
            // racing the looper's quit.
            synchronized (service.lock) {
                if (service.stopped) {
                    return;
                }
                service.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        service.onPushMessage(message);
                    }
                });
            }
        }
    }

    private Handler handler;
    /**
     * -1 means no caller has been accepted yet; volatile because binder calls arrive on several
     * threads.
     */
    private volatile int callingUid = -1;

    private Object lock = new Object();
    private boolean stopped = false;

    private HandlerThread handlerThread;
    private Binder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread("PushListenerService");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        binder = new Binder();
        binder.service = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        synchronized (lock) {
            stopped = true;
            handlerThread.quit();
        }
        super.onDestroy();
    }

    /**
     * Accepts the uid if any package sharing it is com.torsazo.android or is in PackageWhitelist;
     * a null package list rejects it.
     */
    private boolean isTrustedUid(int uid) {
        PackageManager pm = getPackageManager();
        String[] packagesForUid = pm.getPackagesForUid(uid);
        if (packagesForUid != null) {
            for (String pkg : packagesForUid) {
                if ("com.torsazo.android".equals(pkg)) {
                    return true;
                } else if (PackageWhitelist.contains(pkg)) {
                    return true;
                }
            }
        }

        return false;
    }

    // The verified uid is cached so the package lookup runs only when the caller changes.
    private void verifyCaller() {
        int uid = android.os.Binder.getCallingUid();
        if (uid != this.callingUid) {
            if (!isTrustedUid(uid)) {
                throw new SecurityException("Caller is not TorsazoServices");
            }

            this.callingUid = uid;
        }
    }

    /**
     * Called on the handler thread, one message at a time, in posting order.
     */
    public abstract void onPushMessage(String message);
}
