package com.torsazo.speech.hotword;

/**
 * Interface for objects that can be reset.
 */
public interface HotwordResetable {

  /**
   * Returns the implementer to its initial state.
   */
  void reset();
}
