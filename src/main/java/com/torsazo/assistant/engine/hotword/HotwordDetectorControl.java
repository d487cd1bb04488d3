/*
 * Control surface for a hotword detector: start and stop detection, gate it with an enabled flag,
 * query its state and manage event listeners.
 */
package com.torsazo.assistant.engine.hotword;

import android.support.annotation.RestrictTo;

import com.torsazo.assistant.engine.HotwordListener;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface HotwordDetectorControl {
  void start();

  void setEnabled(boolean enabled);

  void stop();

  boolean isRunning();

  void addListener(HotwordListener listener);

  void removeListener(HotwordListener listener);
}
