/*
 * Callback through which a connection reports each state transition, old and new.
 */
package com.torsazo.speech.net.websocket;

interface StateListener {
    void onStateChanged(WebSocketConnection connection, WebSocketConnection.ConnectionState original,
            WebSocketConnection.ConnectionState updated);
}
