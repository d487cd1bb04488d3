// Stand-in for the native DNN voice activity detector com.torsazo.be.speech.vad.jni.VoiceEventDetector.
package com.torsazo.be.speech.vad.jni;

/**
 * No DNN can be had here: speech is a 16 kHz 16-bit frame whose RMS reaches 500. Thresholds are in
 * ms: no speech within the speech threshold, or silence after speech for the silence threshold,
 * reports OnSilenceDetected; the first speech reports OnSpeechDetected.
 */
public class VoiceEventDetector {
  private static final double SPEECH_RMS = 500;

  private VoiceEventHandlerInterface handler;
  private int speechThresholdMs;
  private int silenceThresholdMs;
  private int shortPauseThresholdMs;
  private boolean processing;
  private boolean speech;
  private boolean silenceReported;
  private long totalMs;
  private long silentMs;

  public VoiceEventDetector(String configPath) {
  }

  public void SetSpeechThreshold(int ms) {
    speechThresholdMs = ms;
  }

  public void SetSilenceThreshold(int ms) {
    silenceThresholdMs = ms;
  }

  public void SetShortPauseThreshold(int ms) {
    shortPauseThresholdMs = ms;
  }

  public void SetVoiceEventHandler(VoiceEventHandlerInterface handler) {
    this.handler = handler;
  }

  public void StartProcessing() {
    processing = true;
    speech = false;
    silenceReported = false;
    totalMs = 0;
    silentMs = 0;
  }

  public void ProcessSpeechFrameAsByte(byte[] data, int size) {
    int count = size / 2;
    if (!processing || count == 0 || handler == null) {
      return;
    }
    double sum = 0;
    for (int i = 0; i < count; i++) {
      int s = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
      sum += (double) s * s;
    }
    long ms = count * 1000L / 16000;
    totalMs += ms;
    if (Math.sqrt(sum / count) >= SPEECH_RMS) {
      silentMs = 0;
      if (!speech) {
        speech = true;
        silenceReported = false;
        handler.OnSpeechDetected((int) totalMs);
      }
      return;
    }
    silentMs += ms;
    if (silenceReported) {
      return;
    }
    if (speech && silentMs >= shortPauseThresholdMs && silentMs - ms < shortPauseThresholdMs) {
      handler.OnShortpauseDetected((int) totalMs);
    }
    if ((!speech && totalMs >= speechThresholdMs) || (speech && silentMs >= silenceThresholdMs)) {
      silenceReported = true;
      handler.OnSilenceDetected((int) totalMs);
    }
  }

  public void EndProcessing() {
    processing = false;
  }
}
