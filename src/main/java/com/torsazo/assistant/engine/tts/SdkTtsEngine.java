/*
 * Speaks TTSRequests through the shared SpeechClient and relays the SDK's start, error and
 * completion events to the callback given in the latest speak() call. prepare and release do
 * nothing; cancel stops SDK playback.
 */
package com.torsazo.assistant.engine.tts;

import android.support.annotation.RestrictTo;

import com.torsazo.assistant.engine.EngineError;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.TtsListener;
import com.torsazo.speech.tts.TTSRequest;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SdkTtsEngine implements TtsEngine, TtsListener {
  private TtsCallback listener;

  // Implementation of TtsEngine.
  @Override
  public void prepare() {

  }

  @Override
  public void speak(TTSRequest request, TtsCallback listener) {
    // Stored before startTts so that SDK events fired during that call already find the callback.
    this.listener = listener;
    SpeechClient.getInstance().startTts(request, this);
  }

  @Override
  public void release() {

  }

  @Override
  public void cancel() {
    SpeechClient.getInstance().stopTts();
  }

  // Implementation of SDK TtsListener.
  @Override
  public void onStart() {
    if (listener != null) {
      listener.onStart();
    }
  }

  @Override
  public void onError(int errorCode) {
    if (listener != null) {
      // The SDK error code is dropped: every error becomes an EngineError with code 1 and a null
      // message.
      listener.onError(new EngineError(1, null));
    }
  }

  @Override
  public void onComplete() {
    if (listener != null) {
      listener.onDone();
    }
  }
}
