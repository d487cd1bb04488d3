package com.torsazo.assistant.engine.hotword;

import android.support.annotation.RestrictTo;

@RestrictTo
public interface HotwordDetectorControl {
  void start();

  /**
   * In HotwordDetector, start and stop are ignored while disabled.
   */
  void setEnabled(boolean enabled);

  void stop();

  boolean isRunning();
}
