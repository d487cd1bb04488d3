/*
 * A TtsOutput that does nothing except keep the current session reference; clearSession drops it
 * whatever session is passed, and start and stop are empty.
 */
package com.torsazo.assistant.engine.tts;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DefaultTtsOutput implements TtsOutput {
  private TtsSession session;

  @Override
  public void setSession(TtsSession session) {
    this.session = session;
  }

  @Override
  public void clearSession(TtsSession session) {
    this.session = null;
  }

  @Override
  public void start() {

  }

  @Override
  public void stop() {

  }
}
