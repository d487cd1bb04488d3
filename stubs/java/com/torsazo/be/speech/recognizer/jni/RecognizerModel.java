// Stand-in for the native offline recognizer's model com.torsazo.be.speech.recognizer.jni.RecognizerModel.
package com.torsazo.be.speech.recognizer.jni;

import java.util.Arrays;

public class RecognizerModel {
  private final byte[] config;

  public RecognizerModel(byte[] config, int size) {
    this.config = Arrays.copyOf(config, size);
  }

  public OnlineRecognizer createRecognizer() {
    return new OnlineRecognizer();
  }

  public void deleteRecognizer(OnlineRecognizer recognizer) {
    recognizer.CancelDecoding();
  }
}
