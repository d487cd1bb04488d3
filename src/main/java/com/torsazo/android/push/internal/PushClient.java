/*
 * Client side of the push connection. It asks the broker for IPushService, converts the returned
 * binder with IPushService.Stub.asInterface, and forwards each request with a PushCallback that
 * writes the service's Status into the given PushApiCall. Listeners are stored in a map keyed by
 * caller-chosen objects, guarded by synchronizing on the map, and onPostInitHandler registers the
 * stored ones again after a successful connection. The request methods need a connected service
 * and throw IllegalStateException otherwise.
 */
package com.torsazo.android.push.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.torsazo.util.Logger;
import com.torsazo.android.common.api.ApiClient;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.internal.IMmsServiceBroker;
import com.torsazo.android.common.internal.MmsClient;

import java.util.HashMap;
import java.util.Map;

public class PushClient extends MmsClient {
    /**
     * Maps the caller's key to its listener binder; putting a duplicate key replaces the stored
     * listener.
     */
    private Map<Object, PushServiceListener> listeners = new HashMap<>();

    protected PushClient() {
        super(null, null, null, null, null);
    }

    public PushClient(Context context, ApiClient.ConnectionCallbacks connectionCallbacks,
                      ApiClient.OnConnectionFailedListener failedListener) {
        super(context, null, connectionCallbacks, failedListener, null);
    }

    @Override
    protected void getServiceFromBroker(IMmsServiceBroker broker, MmsClient.MmsServiceCallback callback) throws RemoteException {
        String packageName = this.getContext().getPackageName();
        // The service binder arrives later through callback, not as a return value.
        broker.getPushService(callback, 0, packageName);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return this.toPushService(binder);
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.torsazo.android.push.internal.IPushService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.torsazo.android.push.BIND";
    }

    protected IPushService toPushService(IBinder binder) {
        return IPushService.Stub.asInterface(binder);
    }

    // Re-registers every known listener once the service connection is established.
    @Override
    protected void onPostInitHandler(int statusCode, IBinder service, Bundle bundle) {
        Logger.log("PushServiceAdapter", "on post init handler, statusCode = " + statusCode);
        // A nonzero status code means the connection failed, so nothing is registered and the
        // superclass handler is skipped as well.
        if (statusCode != 0) {
            return;
        }

        try {
            Logger.log("PushServiceAdapter", "on post init handler, service = " + service);
            IPushService pushService = IPushService.Stub.asInterface(service);
            // Holding the map's lock for the whole loop stops concurrent register or unregister
            // calls from changing it mid-iteration, which would throw
            // ConcurrentModificationException.
            synchronized (this.listeners) {
                for (PushServiceListener listener : this.listeners.values()) {
                    Logger.log("PushServiceAdapter", "on post init handler, adding push listener = " + listener);
                    // These results are ignored; the empty onStatus replaces PushCallback's
                    // throwing default.
                    pushService.registerListener(new PushCallback() {
                        @Override
                        public void onStatus(Status status) throws RemoteException {
                        }
                    }, listener);
                }
            }
        } catch (RemoteException e) {
            // A failed call ends the loop, so later listeners are skipped, but
            // super.onPostInitHandler still runs.
            Logger.logException("PushServiceAdapter", "on post init handler, error while adding listener = ", e, new Object[0]);
        }

        Logger.log("PushServiceAdapter", "on post init handler finished.");

        super.onPostInitHandler(statusCode, service, bundle);
    }

    private IPushService pushService() {
        // The cast holds because createServiceInterface builds the service object with
        // toPushService.
        IPushService service = (IPushService) getService();
        if (service == null) {
            throw new IllegalStateException("Push service not connected");
        }
        return service;
    }

    // The listener is kept, so it is registered again whenever the service connects.
    public void registerListener(final PushApiCall<Status> apiCall, Object key, PushServiceListener listener)
            throws RemoteException {
        synchronized (this.listeners) {
            // Stored before the remote call, so the listener is kept for the next reconnect even
            // if this call throws.
            this.listeners.put(key, listener);
        }
        pushService().registerListener(new PushCallback() {
            @Override
            public void onStatus(Status status) throws RemoteException {
                // Delivers the service's Status as the request's result.
                apiCall.setResult(status);
                return;
            }
        }, listener);
    }

    public void unregisterListener(final PushApiCall<Status> apiCall, Object key) throws RemoteException {
        PushServiceListener listener;
        synchronized (this.listeners) {
            // An unknown key yields null, which is then sent to the service as a null listener
            // binder.
            listener = this.listeners.remove(key);
        }
        pushService().unregisterListener(new PushCallback() {
            @Override
            public void onStatus(Status status) throws RemoteException {
                apiCall.setResult(status);
                return;
            }
        }, listener);
    }

    // Registers this app's package, whose PushListenerService the push service delivers to.
    public void registerPackage(final PushApiCall<Status> apiCall) throws RemoteException {
        pushService().registerPackage(new PushCallback() {
            @Override
            public void onStatus(Status status) throws RemoteException {
                apiCall.setResult(status);
                return;
            }
        }, getContext().getPackageName());
    }

    public void connect(final PushApiCall<Status> apiCall) throws RemoteException {
        pushService().connect(new PushCallback() {
            @Override
            public void onStatus(Status status) throws RemoteException {
                apiCall.setResult(status);
                return;
            }
        });
    }

    /**
     * A null config is sent as a 0 flag and arrives at the service as null.
     */
    public void configure(final PushApiCall<Status> apiCall, PushConfig config) throws RemoteException {
        pushService().configure(new PushCallback() {
            @Override
            public void onStatus(Status status) throws RemoteException {
                apiCall.setResult(status);
                return;
            }
        }, config);
    }
}
