package com.torsazo.speech.hotword;

/**
 * Basic callback. A method that will be called when match a hotword.
 */
public interface HotwordListener {

  /**
   * On match hotword.
   */
  void onResult(int doa);
}
