/*
 * A single no-argument callback that signals an event occurred.
 */
package com.torsazo.speech;

public interface SpeechCallback {
  void onEvent();
}
