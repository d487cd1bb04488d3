// Stand-in for the maker's common library class com.torsazo.android.common.internal.MmsClient (not served anywhere).
package com.torsazo.android.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.torsazo.android.common.api.ApiClient;

import java.util.List;

/**
 * A client of one of the maker's services, reached through the service broker: {@link #connect()}
 * binds the broker found by {@link #getStartServiceAction()}, asks it for the service
 * ({@link #getServiceFromBroker}), and the broker's answer arrives in {@link #onPostInitHandler}.
 */
public abstract class MmsClient implements ApiClient {

    private static final String TAG = "MmsClient";

    private final Context context;
    private final Handler handler;
    private final ApiClient.ConnectionCallbacks connectionCallbacks;
    private final ApiClient.OnConnectionFailedListener failedListener;
    private IInterface service;
    private ServiceConnection brokerConnection;

    /** accountName: the account the client acts for; the stand-in broker needs none. */
    protected MmsClient(Context context, Looper looper, ApiClient.ConnectionCallbacks connectionCallbacks,
            ApiClient.OnConnectionFailedListener failedListener, String accountName) {
        this.context = context;
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    protected abstract void getServiceFromBroker(IMmsServiceBroker broker, MmsServiceCallback callback)
            throws RemoteException;

    protected abstract IInterface createServiceInterface(IBinder binder);

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    public Context getContext() {
        return context;
    }

    /** The service interface once connected, else null. */
    public IInterface getService() {
        return service;
    }

    public boolean isConnected() {
        return service != null;
    }

    /** Binds the broker; the result comes to {@link #onPostInitHandler} on this client's looper. */
    public void connect() {
        Intent intent = new Intent(getStartServiceAction());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            fail(1);
            return;
        }
        intent.setClassName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
        brokerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    getServiceFromBroker(IMmsServiceBroker.Stub.asInterface(binder), new MmsServiceCallback(MmsClient.this));
                } catch (RemoteException e) {
                    Log.w(TAG, "broker call failed", e);
                    fail(2);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnectionSuspended(1);
                }
            }
        };
        if (!context.bindService(intent, brokerConnection, Context.BIND_AUTO_CREATE)) {
            brokerConnection = null;
            fail(1);
        }
    }

    public void disconnect() {
        if (brokerConnection != null) {
            context.unbindService(brokerConnection);
            brokerConnection = null;
        }
        service = null;
    }

    private void fail(int statusCode) {
        if (failedListener != null) {
            failedListener.onConnectionFailed(statusCode);
        }
    }

    /** The broker's answer: status 0 with the service binder, or an error status. */
    protected void onPostInitHandler(int statusCode, IBinder binder, Bundle extras) {
        if (statusCode != 0 || binder == null) {
            fail(statusCode != 0 ? statusCode : 8);
            return;
        }
        try {
            if (!getServiceDescriptor().equals(binder.getInterfaceDescriptor())) {
                fail(10);
                return;
            }
        } catch (RemoteException e) {
            fail(7);
            return;
        }
        service = createServiceInterface(binder);
        if (connectionCallbacks != null) {
            connectionCallbacks.onConnected(extras);
        }
    }

    /** Receives the broker's answer and hands it to the client on the client's looper. */
    public static class MmsServiceCallback extends IMmsCallbacks.Stub {
        private final MmsClient client;

        public MmsServiceCallback(MmsClient client) {
            this.client = client;
        }

        @Override
        public void onPostInitComplete(final int statusCode, final IBinder service, final Bundle extras) {
            client.handler.post(() -> client.onPostInitHandler(statusCode, service, extras));
        }
    }
}
