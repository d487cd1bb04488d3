// Stand-in for the push app "TorsazoServices" (package com.torsazo.android, broker action com.torsazo.android.push.BIND).
package com.torsazo.stubs.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.internal.IMmsCallbacks;
import com.torsazo.android.common.internal.IMmsServiceBroker;
import com.torsazo.android.push.internal.IPushCallback;
import com.torsazo.android.push.internal.IPushListener;
import com.torsazo.android.push.internal.IPushService;
import com.torsazo.android.push.internal.PushConfig;

import org.robolectric.shadows.ShadowBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The broker hands out an IPushService that keeps the listeners, packages and config it is given
 * and answers each call with a success Status; {@link #push} sends a message to the listeners.
 */
public class PushServicePeer extends IMmsServiceBroker.Stub {

    public static final String PACKAGE = "com.torsazo.android";
    public static final String ACTION = "com.torsazo.android.push.BIND";
    /** The uid the push app calls from. */
    public static final int UID = 10999;

    private final List<IPushListener> listeners = new CopyOnWriteArrayList<>();
    public final List<String> packages = new CopyOnWriteArrayList<>();
    public volatile PushConfig config;
    public volatile boolean connected;

    private final IPushService.Stub pushService = new IPushService.Stub() {
        @Override
        public void registerListener(IPushCallback callback, IPushListener listener) throws RemoteException {
            listeners.add(listener);
            ok(callback);
        }

        @Override
        public void unregisterListener(IPushCallback callback, IPushListener listener) throws RemoteException {
            for (IPushListener known : listeners) {
                if (listener != null && known.asBinder() == listener.asBinder()) {
                    listeners.remove(known);
                }
            }
            ok(callback);
        }

        @Override
        public void registerPackage(IPushCallback callback, String packageName) throws RemoteException {
            packages.add(packageName);
            ok(callback);
        }

        @Override
        public void connect(IPushCallback callback) throws RemoteException {
            connected = true;
            ok(callback);
        }

        @Override
        public void configure(IPushCallback callback, PushConfig pushConfig) throws RemoteException {
            config = pushConfig;
            ok(callback);
        }
    };

    private static void ok(IPushCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onStatus(new Status(0, null));
        }
    }

    /** Makes the broker resolvable and bindable by its action, and trusts UID as the push app. */
    public void install(Application app) {
        ComponentName component = new ComponentName(PACKAGE, PushServicePeer.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(ACTION));
        shadowOf(app.getPackageManager()).setPackagesForUid(UID, PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setComponent(component), component, this);
    }

    @Override
    public void getPushService(IMmsCallbacks callbacks, int version, String packageName) throws RemoteException {
        callbacks.onPostInitComplete(0, pushService, null);
    }

    public int listenerCount() {
        return listeners.size();
    }

    /** Sends a message to every registered listener, calling from the push app's uid. */
    public void push(String message) throws RemoteException {
        for (IPushListener listener : listeners) {
            deliver(listener, message);
        }
    }

    /** Sends a message to a package's PushListenerService, given the binder it returned from onBind. */
    public void push(IBinder listenerService, String message) throws RemoteException {
        deliver(IPushListener.Stub.asInterface(listenerService), message);
    }

    private static void deliver(IPushListener listener, String message) throws RemoteException {
        ShadowBinder.setCallingUid(UID);
        try {
            listener.onPushMessage(message);
        } finally {
            ShadowBinder.reset();
        }
    }
}
