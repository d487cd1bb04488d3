// Stand-in for the native offline recognizer com.torsazo.be.speech.recognizer.jni.OnlineRecognizer.
package com.torsazo.be.speech.recognizer.jni;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No speech recognition can be had here. The transcript, its action code and its slots come from
 * what the run hands over with {@link #setResult}; FinishDecoding reports them in the engine's
 * format ({"action","query","param"}) when audio was received, else a GARBAGE result. Endpointing is
 * by energy: after speech, 500 ms below the threshold reports OnSilenceDetected once.
 */
public class OnlineRecognizer {
  private static final int SAMPLE_RATE = 16000;
  private static final double SPEECH_RMS = 500;
  private static final int END_SILENCE_SAMPLES = SAMPLE_RATE / 2;

  private static volatile String resultJson;

  private RecognizerEventInterface handler;
  private boolean decoding;
  private boolean silenceDetection = true;
  private boolean speechSeen;
  private boolean silenceReported;
  private int silentSamples;
  private int samples;

  /**
   * Hands over the result of the next decodings: the transcript, its action code and the slots
   * JSON (NAME, PHONENUM, TYPE, DATA ...; empty for none).
   */
  public static void setResult(String transcript, ActionCodeType action, String slots) {
    try {
      JSONObject json = new JSONObject();
      json.put("action", GrammarUtil.GetActionCodeString(action));
      json.put("query", transcript);
      json.put("param", slots == null ? "" : slots);
      resultJson = json.toString();
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public void SetRecognizerEventHandler(RecognizerEventInterface handler) {
    this.handler = handler;
  }

  public void StartDecoding() {
    decoding = true;
    speechSeen = false;
    silenceReported = false;
    silentSamples = 0;
    samples = 0;
  }

  public void ReceiveFramesAsShort(short[] frames, int count) {
    if (!decoding) {
      return;
    }
    double sum = 0;
    for (int i = 0; i < count; i++) {
      sum += (double) frames[i] * frames[i];
    }
    endpoint(count, count == 0 ? 0 : Math.sqrt(sum / count));
  }

  public void ReceiveFrames(byte[] frames, int size) {
    short[] pcm = new short[size / 2];
    for (int i = 0; i < pcm.length; i++) {
      pcm[i] = (short) ((frames[2 * i] & 0xff) | (frames[2 * i + 1] << 8));
    }
    ReceiveFramesAsShort(pcm, pcm.length);
  }

  private void endpoint(int count, double rms) {
    samples += count;
    if (rms >= SPEECH_RMS) {
      speechSeen = true;
      silentSamples = 0;
      return;
    }
    silentSamples += count;
    if (silenceDetection && speechSeen && !silenceReported && silentSamples >= END_SILENCE_SAMPLES
        && handler != null) {
      silenceReported = true;
      handler.OnSilenceDetected(samples * 1000 / SAMPLE_RATE, "");
    }
  }

  public String FinishDecoding() {
    boolean heard = decoding && samples > 0;
    decoding = false;
    String result = resultJson;
    if (!heard || result == null) {
      return "{\"action\":\"" + GrammarUtil.GetActionCodeString(ActionCodeType.GARBAGE)
          + "\",\"query\":\"\",\"param\":\"\"}";
    }
    return result;
  }

  public void CancelDecoding() {
    decoding = false;
  }

  public void NeedCancelDecoding() {
    decoding = false;
  }

  public void DisableSilenceDetection() {
    silenceDetection = false;
  }

  public void EnableConfidence() {
  }

  public float GetConfidenceScore() {
    return 1.0f;
  }

  public void EnableEndlessStreaming() {
  }
}
