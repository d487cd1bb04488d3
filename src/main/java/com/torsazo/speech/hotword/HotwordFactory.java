/*
 * Maps a type string to a recognizer: "HOTWORD_DSP" and "HOTWORD_AP" each get one implementation,
 * any other string throws.
 */
package com.torsazo.speech.hotword;

public class HotwordFactory {

  public static HotwordRecognizer createByType(String type) {
    if (type.equals("HOTWORD_DSP")) {
      return new DspHotwordDetector();
    } else if (type.equals("HOTWORD_AP")) {
      return new TorsazoHotwordDetector();
    } else {
      throw new RuntimeException("Unknown hotword type " + type);
    }
  }
}
