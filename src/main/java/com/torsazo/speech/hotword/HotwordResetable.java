package com.torsazo.speech.hotword;

/**
 * Callback for a detected hotword.
 */
public interface HotwordResetable {

  /**
   * Called when the hotword is detected.
   */
  void onHotwordDetected();
}
