/*
 * Receives what the online dialog engine produces: parsed answers with their raw JSON, input
 * volume, partial and final transcripts, and errors.
 */
package com.torsazo.assistant.engine.online;

import android.support.annotation.RestrictTo;

import com.torsazo.assistant.engine.EngineError;
import com.torsazo.assistant.engine.SpeechResult;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface EngineCallback {
  void onResult(OnlineAnswer answer, String json);

  void onVolumeChanged(double volume);

  void onTranscript(SpeechResult speechResult);

  void onDialogError(EngineError error);
}
