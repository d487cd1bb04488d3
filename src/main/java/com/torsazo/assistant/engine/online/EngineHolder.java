/*
 * Holds a single Answer reference, replaced on each setEngine call.
 */
package com.torsazo.assistant.engine.online;

import android.support.annotation.RestrictTo;

import com.torsazo.assistant.engine.answer.Answer;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class EngineHolder {
  private Answer engine;

  public void setEngine(Answer engine) {
    this.engine = engine;
  }
}
