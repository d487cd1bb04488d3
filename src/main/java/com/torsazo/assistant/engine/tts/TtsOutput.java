/*
 * Output sink that can be started and stopped and can be bound to or cleared from a TtsSession.
 */
package com.torsazo.assistant.engine.tts;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TtsOutput {
  void start();

  void setSession(TtsSession session);

  void stop();

  void clearSession(TtsSession session);
}
