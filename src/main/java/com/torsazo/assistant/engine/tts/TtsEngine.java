/*
 * Text-to-speech backend: prepare, speak a TTSRequest with progress reported to a TtsCallback,
 * cancel, and release.
 */
package com.torsazo.assistant.engine.tts;

import android.support.annotation.RestrictTo;

import com.torsazo.speech.tts.TTSRequest;

/**
 * the tts engine.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TtsEngine {
  void prepare();

  void speak(TTSRequest request, TtsCallback callback);

  void release();

  void cancel();
}
