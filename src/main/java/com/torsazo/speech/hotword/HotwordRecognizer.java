package com.torsazo.speech.hotword;

import com.torsazo.speech.audio.AudioInputStream;
import com.torsazo.speech.audio.StreamProvider;

/**
 * Hotword recognizer interface.
 */
public interface HotwordRecognizer extends StreamProvider {

  /**
   * Set listener.
   *
   * @param listener The callback when matched hotword.
   */
  void setCallback(HotwordListener listener);

  /**
   * Start recognizer.
   *
   * @param stream The stream to read.
   * @param listener The callback when matched hotword.
   */
  void start(AudioInputStream stream, HotwordListener listener);

  /**
   * Stop recognizer.
   */
  void stop();
}
