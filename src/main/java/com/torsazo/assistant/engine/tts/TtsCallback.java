/*
 * Reports the start, completion or failure of speech output, with failure given as an EngineError.
 */
package com.torsazo.assistant.engine.tts;

import android.support.annotation.RestrictTo;

import com.torsazo.assistant.engine.EngineError;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TtsCallback {
  void onError(EngineError engineError);

  void onStart();

  void onDone();
}
