package com.google.android.wearable.smarthome.voice.client;

/**
 * Listener for connection events between the client and the Smart Home app.
 *
 * @see android.content.ServiceConnection
 */
public interface ConnectionCallbacks {
  /**
   * Called after the service binder is stored, so the client's other methods pass the proxy's
   * connection check from here on.
   */
  void onConnected();

  void onDisconnected();
}
