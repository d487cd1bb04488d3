/*
 * Wraps one OkHttp WebSocket and tracks its lifecycle as a ConnectionState guarded by a single
 * lock. connect starts an asynchronous handshake whose outcomes arrive in the inner
 * SocketListener, which also does the actual sends; every state change goes through setState and
 * is reported to the StateListener given to connect. Sends and received frames mark the connection
 * ACTIVE and restart a periodic idle check on the shared scheduler, which demotes it to IDLE and
 * may ping it. Send failures, abnormal closes and failures reach the WebSocketListener callback as
 * error code 1.
 */
package com.torsazo.speech.net.websocket;

import android.util.Log;

import com.torsazo.speech.net.dns.DnsCacheManager;
import com.torsazo.speech.util.AudioUtils;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SpeechConfig;
import com.squareup.okhttp.Dns;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.torsazo.speech.online.recognizer.WebSocketListener;

import okio.Buffer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WebSocketConnection {

    /**
     * Minimum gap in milliseconds between two restarts of the idle check, so rapid sends do not
     * cancel and recreate the task each time.
     */
    private static int idleThresholdMs = 1000;
    private final Object lock = new Object();
    SocketListener socketListener = new SocketListener();
    /**
     * Creation time in milliseconds; equals and hashCode use it as the connection's identity, and
     * logs use it to tell connections apart.
     */
    public long createdAt = System.currentTimeMillis();
    private WebSocketListener callback = null;
    private StateListener stateListener = null;
    private String url;
    /**
     * Starts DISCONNECTED and is changed only through setState.
     */
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    /**
     * Stays 0 until the first idle check is scheduled; setState also reads it to keep a connection
     * that has been opened from leaving DISCONNECTED.
     */
    private long lastScheduleMs = 0;
    private ScheduledFuture<?> idleCheckTask;
    private ScheduledExecutorService scheduler;
    /**
     * Both the initial delay and the period of the idle check.
     */
    private long idleCheckIntervalMs;

    private int payloadType;
    private WebSocketCall call = null;


    WebSocketConnection(ScheduledExecutorService scheduler, long idleCheckIntervalMs) {
        this.scheduler = scheduler;
        this.idleCheckIntervalMs = idleCheckIntervalMs;
    }

    public void setCallback(WebSocketListener callback) {
        synchronized (lock) {
            this.callback = callback;
        }
    }


    /**
     * @param url           The url to the backend server
     * @param stateListener Listen to the change of the socket
     */
    public void connect(final String url, StateListener stateListener) {
        synchronized (lock) {
            Logger.info("[SpeechSDK]WebSocketConnection", "[START] " + url);
            this.url = url;
            this.stateListener = stateListener;
            // Only a fresh connection moves to CONNECTING here; in any other state the call is
            // still started but the state is left as it is.
            if (state == ConnectionState.DISCONNECTED) {
                setState(ConnectionState.CONNECTING);
            }
            // Each call builds a new client whose host lookups go through the shared DNS cache.
            OkHttpClient client = new OkHttpClient();
            client.setDns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return DnsCacheManager.getInstance().lookup(hostname);
                }
            });
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // Connecting is bounded by the short timeout and each read by the long one.
            client.setConnectTimeout(SpeechConfig.shortTimeoutMs,
                    TimeUnit.MILLISECONDS);
            client.setReadTimeout(SpeechConfig.longTimeoutMs, TimeUnit.MILLISECONDS);

            call = WebSocketCall.create(client, request);
            // enqueue returns at once; onOpen, onFailure and the other outcomes arrive later on
            // OkHttp's threads through socketListener.
            call.enqueue(socketListener);
        }
    }

    public void close() {
        synchronized (lock) {
            // While the handshake is pending there is no socket yet, so the call itself is
            // cancelled and the state goes straight to DISCONNECTED.
            if (state == ConnectionState.CONNECTING) {
                call.cancel();
                Logger.info("[SpeechSDK]WebSocketConnection", "WebSocketConnection: " + this.getCreatedAt() + " cancel");
                setState(ConnectionState.DISCONNECTED);

            } else if (state == ConnectionState.DISCONNECTED || state == ConnectionState.DISCONNECTING) {
                Logger.warn("[SpeechSDK]WebSocketConnection", "Socket" + this.getCreatedAt() + " already closed!");
            } else {
                // For ACTIVE, IDLE, PINGING or OTHER, ask the peer to close with code 1000 and
                // mark DISCONNECTING; onClose later moves it to DISCONNECTED.
                socketListener.close();
                setState(ConnectionState.DISCONNECTING);
                Logger.info("[SpeechSDK]WebSocketConnection", "WebSocketConnection: " + this.getCreatedAt() + " closing");
            }
        }
    }

    /**
     * Sends a ping and marks PINGING; the matching onPong returns the state to ACTIVE, which the
     * pool treats as the connection being ready again.
     */
    void ping() {
        synchronized (lock) {
            socketListener.sendPing();
            setState(ConnectionState.PINGING);
        }
    }

    /**
     * The callback runs while this connection's lock is held.
     */
    private void notifyError(final int errorCode) {
        Logger.logError("[SpeechSDK]WebSocketConnection", "on errorCode: " + errorCode + " " + this.getCreatedAt());
        synchronized (lock) {
            if (callback != null) {
                callback.onError(errorCode);
            }
        }
    }


    public void sendAudio(byte[] audio) {
        synchronized (lock) {
            if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
                Logger.debug("[SpeechSDK]WebSocketConnection", "SendAudio " + audio.length + this);
            }
            // Only ACTIVE may send; IDLE or PINGING connections are rejected with error code 1
            // instead of being sent on.
            if (state != ConnectionState.ACTIVE) {
                Logger.logError("[SpeechSDK]WebSocketConnection", "Cannot send data while state is " + state);
                notifyError(1);
                return;
            }

            // The copy is what gets dumped and sent, so later changes the caller makes to its
            // array do not reach the socket.
            audio = Arrays.copyOf(audio, audio.length);
            AudioUtils.dumpAudio(audio, "webSocket", true, payloadType, false);
            socketListener.sendBytes(audio);
            // Each successful hand-off counts as activity and may restart the idle timer.
            scheduleIdleCheck();
        }

    }

    public void sendText(String text) {
        synchronized (lock) {
            if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
                Logger.info("[SpeechSDK]WebSocketConnection","sendText " + text.length() + this);

            }
            if (state != ConnectionState.ACTIVE) {
                Logger.logError("[SpeechSDK]WebSocketConnection", "Cannot send text while state is " + state);
                notifyError(1);
                return;
            }

            socketListener.sendText(text);
            scheduleIdleCheck();
        }
    }

    /**
     * connect must have run first, since stateListener is used here without a null check.
     */
    private void notifyStateChanged(ConnectionState original, ConnectionState updated) {
        stateListener.onStateChanged(this, original, updated);
    }

    /**
     * With the 1000 ms threshold, calls at 0, 400 and 1200 ms restart the check only at 0 and
     * 1200. Each restart cancels the previous periodic task, letting a running check finish, and
     * starts one that first fires after idleCheckIntervalMs and then repeats at that interval.
     * Every caller already holds the lock.
     */
    private void scheduleIdleCheck() {
        if (System.currentTimeMillis() - lastScheduleMs < idleThresholdMs) {
            return;
        }
        Logger.info("[SpeechSDK]WebSocketConnection","Reschedule idle checking");
        if (idleCheckTask != null) {
            idleCheckTask.cancel(false);
        }
        lastScheduleMs = System.currentTimeMillis();
        idleCheckTask = scheduler
                .scheduleAtFixedRate(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (lock) {
                            Logger.info("[SpeechSDK]WebSocketConnection","Checking WebSocketConnection: " + WebSocketConnection.this.getCreatedAt() + "\'s state " + state);
                            // On each tick a closed or closing connection stops its own task;
                            // otherwise ACTIVE becomes IDLE, and with debugging enabled an IDLE
                            // connection is then pinged in the same tick, moving it to PINGING.
                            if (state == WebSocketConnection.ConnectionState.DISCONNECTED || state == WebSocketConnection.ConnectionState.DISCONNECTING) {
                                idleCheckTask.cancel(false);
                            } else {
                                Logger.info("[SpeechSDK]WebSocketConnection","Set socket to IDLE: " + WebSocketConnection.this.getCreatedAt());
                                if (state == ConnectionState.ACTIVE) {
                                    Logger.info("[SpeechSDK]WebSocketConnection","Set socket to IDLE: " + WebSocketConnection.this.getCreatedAt());
                                    setState(WebSocketConnection.ConnectionState.IDLE);
                                }
                                if (SpeechConfig.debugEnabled && isIdle()) {
                                    ping();
                                }

                            }
                        }
                    }
                }, idleCheckIntervalMs, idleCheckIntervalMs, TimeUnit.MILLISECONDS);
    }

    public String getUrl() {
        return url;
    }

    public boolean isActive() {
        synchronized (lock) {
            return state == ConnectionState.ACTIVE;
        }
    }

    public boolean isIdle() {
        synchronized (lock) {
            return state == ConnectionState.IDLE;
        }
    }

    public boolean isDisconnected() {
        synchronized (lock) {
            return this.state == ConnectionState.DISCONNECTED;
        }
    }

    public boolean isDisconnecting() {
        synchronized (lock) {
            return this.state == ConnectionState.DISCONNECTING;
        }
    }

    public boolean isConnecting() {
        synchronized (lock) {
            return this.state == ConnectionState.CONNECTING;
        }
    }

    public long getCreatedAt() {
        return createdAt;
    }

    private void setState(ConnectionState state) {
        synchronized (lock) {
            // A repeated state is dropped, so listeners see only real transitions.
            if (state == this.state) {
                return;
            }

            // onOpen always schedules an idle check, so once an opened connection reaches
            // DISCONNECTED it never leaves it; only a connection with lastScheduleMs still 0 can
            // go from DISCONNECTED to CONNECTING.
            if (this.state == ConnectionState.DISCONNECTED
                    && lastScheduleMs != 0) {
                return;
            }

            ConnectionState temp = this.state;
            this.state = state;
            // The listener runs inside the lock, so pool code reacting here executes with this
            // connection locked.
            notifyStateChanged(temp, this.state);
        }

    }

    /**
     * The lock used here is the enclosing connection's, shared with all of its methods.
     */
    class SocketListener implements com.squareup.okhttp.ws.WebSocketListener {
        private WebSocket websocket;

        public SocketListener() {
        }

        public void close() {
            synchronized (lock) {
                Logger.info("[SpeechSDK]WebSocketConnection","WebSocketConnection closing");
                if (websocket != null) {
                    try {
                        // If close throws, the state is forced to DISCONNECTED, and setState then
                        // ignores the DISCONNECTING update that WebSocketConnection.close makes
                        // afterwards.
                        websocket.close(1000, "");
                    } catch (Exception e) {
                        Logger.error("[SpeechSDK]WebSocketConnection", "Error when closing websocket", e);
                        setState(ConnectionState.DISCONNECTED);
                    }
                }
            }
        }

        private void sendPing() {
            synchronized (lock) {
                Logger.info("[SpeechSDK]WebSocketConnection","send ping");
                try {
                    websocket.sendPing(null);
                } catch (Exception e) {
                    Logger.error("[SpeechSDK]WebSocketConnection", "Ping failed, closing socket", e);
                    // On failure the connection is marked DISCONNECTED, the callback gets code 1,
                    // and this listener's own close asks the socket to shut down.
                    setState(ConnectionState.DISCONNECTED);
                    notifyError(1);
                    close();
                }
            }
        }

        private void sendText(String str) {
            synchronized (lock) {
                try {
                    Logger.error("[SpeechSDK]WebSocketConnection","send " + str);
                    // Text goes out as a WebSocket.TEXT body and audio as a WebSocket.BINARY body,
                    // with the same failure handling.
                    websocket.sendMessage(RequestBody.create(WebSocket.TEXT, str));
                } catch (Exception e) {
                    Logger.error("[SpeechSDK]WebSocketConnection", "Failed to send text", e);
                    setState(ConnectionState.DISCONNECTED);
                    notifyError(1);
                    close();
                }
            }

        }

        private void sendBytes(byte[] bytes) {
            synchronized (lock) {
                try {
                    websocket.sendMessage(RequestBody.create(WebSocket.BINARY, bytes));
                } catch (Exception e) {
                    Logger.error("[SpeechSDK]WebSocketConnection", "Failed to send bytes", e);
                    setState(ConnectionState.DISCONNECTED);
                    notifyError(1);
                    close();
                }
            }
        }

        @Override
        public void onOpen(WebSocket socketSession, Response netResponse) {
            synchronized (lock) {
                Logger.info("[SpeechSDK]WebSocketConnection","onOpen");
                // The socket is stored before setState because the pool may react to ACTIVE by
                // handing this connection out for immediate sends.
                websocket = socketSession;
                setState(ConnectionState.ACTIVE);
                scheduleIdleCheck();
            }

        }

        @Override
        public void onMessage(ResponseBody netMessage) throws IOException {
            Logger.info("[SpeechSDK]WebSocketConnection","onMessage " + netMessage + " " + WebSocketConnection.this.getCreatedAt());
            synchronized (lock) {
                // Any inbound message counts as activity: IDLE or PINGING become ACTIVE again,
                // while a connection that is closing stays DISCONNECTING.
                if (state != ConnectionState.DISCONNECTING) {
                    setState(ConnectionState.ACTIVE);
                }
                scheduleIdleCheck();

                // Without a callback the body is still closed so its resources are released.
                if (callback == null) {
                    netMessage.close();
                    return;
                }

                // dispatch by the message's media type
                if (netMessage.contentType() == WebSocket.BINARY) {
                    // Binary bodies are read fully into an okio Buffer for the callback, then
                    // closed.
                    Buffer buffer = new Buffer();
                    netMessage.source().readAll(buffer);
                    callback.onBinary(buffer);
                    netMessage.close();
                } else if (netMessage.contentType() == WebSocket.TEXT) {
                    // Text is decoded with the platform default charset.
                    String str = new String(netMessage.bytes());
                    Logger.info("[SpeechSDK]WebSocketConnection","onMessage " + str + " " + WebSocketConnection.this.getCreatedAt());
                    callback.onMessage(str);
                }

            }

        }

        @Override
        public void onPong(Buffer buffer) {
            Logger.info("[SpeechSDK]WebSocketConnection","onPong" + websocket + " " + WebSocketConnection.this.getCreatedAt());
            synchronized (lock) {
                // A pong completes a ping: PINGING goes back to ACTIVE, which the pool treats as a
                // successful reuse, unless the connection is closing.
                if (state != ConnectionState.DISCONNECTING) {
                    setState(ConnectionState.ACTIVE);
                }
                scheduleIdleCheck();
            }

        }

        @Override
        public void onClose(int closeCode, String closeReason) {
            Logger.info("[SpeechSDK]WebSocketConnection","onClose code " + closeCode + " reason " + closeReason);

            synchronized (lock) {
                setState(ConnectionState.DISCONNECTED);
            }

            // 1000 is the normal closure code; any other code reaches the callback as error code
            // 1.
            if (1000 == closeCode) {
                Logger.info("[SpeechSDK]WebSocketConnection","abs websocket Code 1000 And Normal Close");
            } else {
                Logger.info("[SpeechSDK]WebSocketConnection","close socket: " + "[code: " + closeCode + "]" + " [reason: " + closeReason + "]");
                notifyError(1);
            }

        }

        @Override
        public void onFailure(IOException e, Response response) {
            Logger.error("[SpeechSDK]WebSocketConnection","onFailure ", e);
            synchronized (lock) {
                // If the handshake itself failed, this change from CONNECTING to DISCONNECTED lets
                // a waiting pool acquire return null.
                setState(ConnectionState.DISCONNECTED);
                notifyError(1);
            }
        }
    }


    /**
     * ACTIVE is set by open, messages and pongs, IDLE by the idle check, PINGING by ping, and
     * CONNECTING by connect.
     */
    enum ConnectionState {
        DISCONNECTED,
        DISCONNECTING,
        IDLE,
        ACTIVE,
        CONNECTING,
        PINGING,
        OTHER,

    }

    @Override
    public int hashCode() {
        return (int) this.createdAt;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WebSocketConnection other = (WebSocketConnection) obj;
        // Identity is the creation time, so two connections created in the same millisecond
        // compare equal.
        return other.createdAt == this.createdAt;
    }

}
