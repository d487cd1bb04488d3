// Stand-in for the native DNN VAD's SWIG director base com.torsazo.be.speech.vad.jni.VoiceEventHandlerInterface.
package com.torsazo.be.speech.vad.jni;

public class VoiceEventHandlerInterface {
  public VoiceEventHandlerInterface() {
  }

  public void OnSilenceDetected(int timestamp) {
  }

  public void OnSpeechDetected(int timestamp) {
  }

  public void OnShortpauseDetected(int timestamp) {
  }
}
