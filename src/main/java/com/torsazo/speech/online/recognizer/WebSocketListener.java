/*
 * Callbacks that AbstractRecognizer registers through WebSocketPool.acquire to receive text
 * messages, binary buffers and integer error codes.
 */
package com.torsazo.speech.online.recognizer;

import java.io.IOException;

import okio.Buffer;

public interface WebSocketListener {

  void onMessage(String text) throws IOException;

  void onError(int errorCode);

  void onBinary(Buffer source) throws IOException;
}
