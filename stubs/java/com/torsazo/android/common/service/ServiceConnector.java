// Stand-in for the maker's common library class com.torsazo.android.common.service.ServiceConnector (not served anywhere).
package com.torsazo.android.common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binds a service found by {@link #getBindIntent()} and hands out its interface. {@link #connect()}
 * called off the main thread waits (up to 5 s) for the connection, so {@link #getService()} is
 * usable right after it.
 */
public abstract class ServiceConnector<T> {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_CONNECTED = 3;

    private static final long CONNECT_TIMEOUT_MS = 5000;

    private final Context context;
    private final String name;
    private final Object lock = new Object();
    private int state = STATE_DISCONNECTED;
    private T service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            synchronized (lock) {
                service = asService(binder);
                state = service != null ? STATE_CONNECTED : STATE_FAILED;
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName component) {
            synchronized (lock) {
                service = null;
                state = STATE_DISCONNECTED;
                lock.notifyAll();
            }
        }
    };

    protected ServiceConnector(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
    }

    protected abstract T asService(IBinder binder);

    protected abstract Intent getBindIntent();

    private Intent resolveIntent() {
        Intent intent = getBindIntent();
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() != null) {
            return intent;
        }
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            return null;
        }
        ServiceInfo info = found.get(0).serviceInfo;
        return new Intent(intent).setComponent(new ComponentName(info.packageName, info.name));
    }

    /** True when some installed service answers the bind intent. */
    public boolean isServiceAvailable() {
        return resolveIntent() != null;
    }

    public int getState() {
        synchronized (lock) {
            return state;
        }
    }

    public void connect() {
        Intent intent = resolveIntent();
        synchronized (lock) {
            if (state == STATE_CONNECTED || state == STATE_CONNECTING) {
                if (state == STATE_CONNECTING) {
                    await();
                }
                return;
            }
            if (intent == null) {
                state = STATE_FAILED;
                return;
            }
            state = STATE_CONNECTING;
        }
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.w(name, "bind failed", e);
            bound = false;
        }
        synchronized (lock) {
            if (!bound) {
                state = STATE_FAILED;
                return;
            }
            await();
        }
    }

    private void await() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return; // the connection is delivered on this thread later
        }
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(CONNECT_TIMEOUT_MS);
        while (state == STATE_CONNECTING) {
            long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
            if (left <= 0) {
                break;
            }
            try {
                lock.wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    public T getService() {
        synchronized (lock) {
            return service;
        }
    }
}
