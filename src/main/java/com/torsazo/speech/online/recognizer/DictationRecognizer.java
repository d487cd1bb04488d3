/*
 * Recognizer that uses the same /websocket/asr endpoint as AsrRecognizer but adds enable_dictation
 * to the start parameters. It rejects a null or empty appKey. Its listener closes the socket and
 * ends the session after each final result.
 */
package com.torsazo.speech.online.recognizer;

import android.text.TextUtils;

import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.session.VoiceSessionLogger;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class DictationRecognizer extends AbstractRecognizer {
  private static final String TAG = "[SpeechSDK]" + DictationRecognizer.class.getSimpleName();

  public DictationRecognizer(RecognizerParams params) {
    super(params);
    // TextUtils.isEmpty rejects both null and an empty string, and this runs after the base
    // constructor has built the encoder.
    if (TextUtils.isEmpty(params.appKey)) {
      throw new RuntimeException(TAG + "You cannot call this recognizer without authentic key");
    }
    DictationWebSocketEventListener webSocketEventListener =
        new DictationWebSocketEventListener();
    listener = webSocketEventListener;
  }

  @Override
  protected Map<String, Object> buildStartParams() {
    Map<String, Object> params = super.buildStartParams();
    // Added after the base map, so it overrides an extraParams entry with the same key.
    params.put("enable_dictation", "enable");
    return params;
  }

  @Override
  protected URI getSocketUri() {
    try {
      String uri = getServerHost() + "/websocket/asr?is_oversea=" + SdkConfig.isOversea();
      Logger.info(TAG, "CALL " + uri);
      return new URI(uri);
    } catch (URISyntaxException e) {
      Logger.info(TAG, e.getMessage(), e);
    }
    return null;
  }

  private class DictationWebSocketEventListener extends WebSocketEventListener {

    private DictationWebSocketEventListener() {
      super();
    }

    @Override
    public void onContent(String content) {
      super.onContent(content);
      if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
        VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(11);
      }
      Logger.debug(TAG, "DictationWebSocketEventListener onFinalTranscription send close");
      closeSocket(false);
      VoiceSessionLogger.getInstance().endSession();
    }
  }
}
