// Stand-in for the native offline recognizer's SWIG director base com.torsazo.be.speech.recognizer.jni.RecognizerEventInterface.
package com.torsazo.be.speech.recognizer.jni;

public class RecognizerEventInterface {
  public RecognizerEventInterface() {
  }

  public void OnSilenceDetected(int position, String message) {
  }

  public void OnShortPauseDetected(int position, String message) {
  }

  public void OnPartialResult(String recResult, String parsedResult) {
  }
}
