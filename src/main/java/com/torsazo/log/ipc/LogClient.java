/*
 * Forwards tracked events to a separate log service over binder without blocking the caller. send
 * queues each event as a message on one background handler thread, which is created on first use.
 * On that thread the handler checks that the service exists, binds if needed, serializes the
 * properties to JSON and calls trackEvent. One process-wide instance holds the application
 * context, and events are handled one at a time in the order they were sent.
 */
package com.torsazo.log.ipc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import com.torsazo.android.common.service.ServiceConnector;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.Preconditions;
import com.torsazo.log.EventSink;
import com.torsazo.log.JsonSerializer;
import com.torsazo.log.Properties;

import java.io.IOException;

public class LogClient implements EventSink {

    @SuppressLint("StaticFieldLeak")
    private static volatile LogClient instance = null;

    private ConnectionFactory connectionFactory = new DefaultConnectionFactory();

    private volatile Handler handler;
    private final Context context;

    private LogClient(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field creates one instance per process. It keeps the
     * application context, so no activity is held.
     */
    public static LogClient getInstance(Context context) {
        Preconditions.checkNotNull(context, "Context must not be null.");

        if (instance == null) {
            synchronized (LogClient.class) {
                if (instance == null) {
                    instance = new LogClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void send(String name, Properties properties) {
        // The handler, its thread and its service connection are made lazily on the first send.
        // The lock keeps two concurrent first sends from creating two threads.
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new TrackHandler(connectionFactory.create(context));
                }
            }
        }

        PendingEvent event = new PendingEvent(name, properties);
        Message.obtain(handler, TrackHandler.MSG_TRACK, event).sendToTarget();
    }

    /**
     * Builds a fresh connector for each check, separate from the one the handler uses, and only
     * asks whether the service is available.
     */
    public boolean isAvailable() {
        return connectionFactory.create(context).isServiceAvailable();
    }

    public interface ConnectionFactory {

        ServiceConnector<ILogService> create(Context context);
    }

    private static final class PendingEvent {

        public String name;
        public Properties properties;

        private PendingEvent(String name, Properties properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static class DefaultConnectionFactory implements ConnectionFactory {
        @Override
        public ServiceConnector<ILogService> create(Context context) {
            return new LogServiceConnection(context);
        }
    }

    private static class TrackHandler extends Handler {

        private static final int MSG_TRACK = 1;

        private final ServiceConnector<ILogService> connection;

        private TrackHandler(ServiceConnector<ILogService> connection) {
            super(createLooper());
            this.connection = connection;
        }

        /**
         * Each TrackHandler starts its own background HandlerThread and runs on its looper.
         * getLooper waits until the thread has prepared one.
         */
        private static Looper createLooper() {
            final HandlerThread thread = new HandlerThread("LogServiceBind",
                Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            return thread.getLooper();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TRACK) {
                PendingEvent event = (PendingEvent) msg.obj;

                // An event sent while the service is absent is dropped, not queued.
                if (!connection.isServiceAvailable()) {
                    LogUtil.warn("LogSDK", "Log service not exist, skip message %s", event.name);
                    return;
                }

                // connect unless already connected
                if (connection.getState() != 3) {
                    connection.connect();
                }

                // getService is null when the connect produced no binder. In that case a copy of
                // the message is posted again, so the same event is retried on a later pass of the
                // queue.
                ILogService stub = connection.getService();
                if (stub == null) {
                    LogUtil.warn("LogSDK", "Log service still null after connect, may be disconnected?");
                    Message.obtain(msg).sendToTarget();
                    return;
                }

                sendEvent(stub, event);
            }
        }

        private void sendEvent(ILogService stub, PendingEvent event) {
            String name = event.name;
            Properties properties = event.properties;
            try {
                // Null properties go out as an empty payload. Any failure in serializing or in the
                // remote call is logged and the event is dropped.
                stub.trackEvent(
                    name,
                    properties == null ? "" : JsonSerializer.INSTANCE.serialize(properties)
                );
            } catch (RemoteException e) {
                LogUtil.info("LogSDK", "Remote exception when track %s", e, name);
            } catch (IOException e) {
                LogUtil.debug("LogSDK", "Properties format error. %s: %s", e, name, properties);
            } catch (Exception e) {
                LogUtil.debug("LogSDK", "Old log sdk", e);
            }
        }
    }

    private static class LogServiceConnection extends ServiceConnector {

        private LogServiceConnection(Context context) {
            super(context, "logsdk");
        }

        @Override
        protected Object asService(IBinder binder) {
            // asInterface returns the in-process Stub or a Proxy, depending on where the bound
            // service lives.
            return asLogService(binder);
        }

        @Override
        protected Intent getBindIntent() {
            return new Intent("com.torsazo.android.log.BIND");
        }

        protected ILogService asLogService(IBinder binder) {
            return ILogService.Stub.asInterface(binder);
        }
    }
}
