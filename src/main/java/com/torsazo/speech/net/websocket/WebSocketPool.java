/*
 * Hands out one WebSocket connection per URL. A pooled connection is reused at once when reuse is
 * enabled and it is ACTIVE; otherwise a new connection is started and acquire blocks on a
 * one-count latch until one is ready or the timeout passes. onStateChanged, called by connections
 * as their state moves, fills in the result, stores the ready connection in the map and releases
 * the latch. It also clears slots of closing connections and closes ready ones that are neither
 * awaited nor pooled.
 */
package com.torsazo.speech.net.websocket;

import com.torsazo.speech.net.websocket.WebSocketConnection.ConnectionState;
import com.torsazo.speech.online.recognizer.WebSocketListener;
import com.torsazo.speech.session.VoiceSessionLogger;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SpeechConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * connection pool
 */

public class WebSocketPool implements StateListener
{
    private String currentUrl;
    /**
     * Holds the start time of an acquire, then is overwritten with the elapsed milliseconds once a
     * connection is obtained.
     */
    private long acquireTimeMs;
    private WebSocketConnection acquired;
    /**
     * Replaced by each acquire; a count of 1 means a caller may still be waiting.
     */
    private CountDownLatch latch;
    private Map<String, WebSocketConnection> connections;
    private ScheduledExecutorService scheduler;
    private static WebSocketPool instance;
    private final Object lock = new Object();
    private int timeoutMs = 10000;

    public WebSocketPool()
    {
        // Synchronized because onStateChanged runs on connection threads without taking the pool's
        // lock.
        connections = Collections.synchronizedMap(new HashMap<String, WebSocketConnection>());

        // One thread runs the idle checks of every connection this pool creates.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public synchronized static WebSocketPool getInstance()
    {
        if (instance != null)
        {
            return instance;
        } else
        {
            instance = new WebSocketPool();
            return instance;
        }
    }

    /**
     * get the connection through the url
     */
    public WebSocketConnection acquire(String url, WebSocketListener callback) throws InterruptedException
    {
        // The pool lock stays held during the wait below, so concurrent acquires run one after
        // another; onStateChanged does not take it and can still end the wait.
        synchronized (lock)
        {
            acquireTimeMs = System.currentTimeMillis();
            latch = new CountDownLatch(1);
            acquired = null;
            currentUrl = url;
            WebSocketConnection connection = connections.get(url);
            if (SpeechConfig.shouldUseProxy()
                    && connection != null)
            {
                if (connection.isActive())
                {
                    acquireTimeMs = System.currentTimeMillis() - acquireTimeMs;
                    Logger.info("[SpeechSDK]WebSocketPool", "Getting socket takes " + acquireTimeMs + " milliseconds");
                    connection.setCallback(callback);
                    latch.countDown();
                    Logger.info("[SpeechSDK]WebSocketPool","Using wsc from: " + WebSocketConnection.ConnectionState.ACTIVE + " " + connection.getCreatedAt());
                    reportResult(1);
                    return connection;

                } else if (connection.isIdle())
                {//send ping first
                    // The ping only starts reuse: the pong's PINGING to ACTIVE change ends the
                    // wait if it comes first, and a new connection is still started below, so
                    // whichever is ready first wins.
                    Logger.info("[SpeechSDK]WebSocketPool","Send ping: " + connection.getCreatedAt());
                    if (connection.getUrl().equals(url))
                        connection.ping();
                } else if (connection.isDisconnected() || connection.isDisconnecting())
                {
                    connections.put(url, null);
                }

            }
            connect(url);
            // On timeout acquired is still null and null is returned, while the latch keeps its
            // count, so a connection for the same URL that becomes ready later is still pooled.
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);

            if (acquired != null)
            {
                acquired.setCallback(callback);
            }
            return acquired;
        }
    }

    public WebSocketConnection acquire(String url, WebSocketListener callback, int timeoutMs) throws InterruptedException
    {
        // The timeout is stored in the field, so it also applies to later calls of the
        // two-argument form.
        this.timeoutMs = timeoutMs;
        return acquire(url, callback);
    }

    protected void connect(String url)
    {
        // The pool's default timeout serves as the new connection's idle-check interval; the
        // connection enters the map only once it becomes ready for an awaited URL.
        WebSocketConnection connection = new WebSocketConnection(scheduler,
                SpeechConfig.defaultTimeoutMs);
        connection.connect(url, this);
    }

    @Override
    public void onStateChanged(
            WebSocketConnection connection,
            ConnectionState original,
            ConnectionState updated)
    {

        Logger.info("[SpeechSDK]WebSocketPool","State changed " + connection.getCreatedAt() + " from " + original + " to " + updated);
        if (updated == ConnectionState.DISCONNECTED ||
                updated == ConnectionState.DISCONNECTING)
        {

            // Only the connection actually in the slot clears it, compared by creation time.
            WebSocketConnection fromPool = connections.get(connection.getUrl());
            if (connection.equals(fromPool))
            {
                connections.put(connection.getUrl(), null);
            }
            // A connect to the awaited URL that fails while a wait is pending ends that wait with
            // null.
            if (updated == ConnectionState.DISCONNECTED
                    && original == ConnectionState.CONNECTING
                    && latch.getCount() == 1
                    && connection.getUrl().equals(currentUrl))
            {//create a new connection but it's not established yet
                acquired = null;
                latch.countDown();
            }
        } else if ((original == ConnectionState.CONNECTING && updated == ConnectionState.ACTIVE) ||
                (original == ConnectionState.PINGING && updated == ConnectionState.ACTIVE))
        {
            if (latch.getCount() == 1)
            {
                if (connection.getUrl().equals(currentUrl))
                {
                    Logger.info("[SpeechSDK]WebSocketPool","Using wsc from: " + original + " " + connection.getCreatedAt());
                    acquired = connection;
                    WebSocketConnection connectionInPool = connections.get(connection.getUrl());
                    acquireTimeMs = System.currentTimeMillis() - acquireTimeMs;
                    Logger.info("[SpeechSDK]WebSocketPool", "Getting socket takes " + acquireTimeMs + " millseconds");
                    // Result codes: 0 for a new connection into an empty slot, 3 for a new one
                    // while the slot held another, 2 for reuse after a ping, and 1, set in
                    // acquire, for immediate reuse of an ACTIVE one.
                    if (original == ConnectionState.CONNECTING)
                    {
                        if (connectionInPool == null)
                            reportResult(0);
                        else
                            reportResult(3);
                    } else
                    {
                        reportResult(2);
                    }
                    connections.put(connection.getUrl(), connection);
                    latch.countDown();
                }
            } else
            {
                // With no wait pending, a ready connection that is not the pooled one is closed,
                // such as the spare left over when both a ping and a new connect succeed.
                if (!connection.equals(connections.get(connection.getUrl())))
                {
                    connection.close();
                    Logger.info("[SpeechSDK]WebSocketPool","Release unused WebSocketConnection: " + connection.getCreatedAt());
                }
            }

        }
    }

    /**
     * Records the code on the current voice session when there is one; otherwise it is dropped.
     */
    private void reportResult(final int result)
    {
        if (VoiceSessionLogger.getInstance() != null
                && VoiceSessionLogger.getInstance().getCurrentSession() != null)
            VoiceSessionLogger.getInstance().getCurrentSession().setFormat(result);
    }
}
