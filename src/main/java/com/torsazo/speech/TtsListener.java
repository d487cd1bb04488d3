package com.torsazo.speech;

/**
 * Callbacks for a single speak request passed to startTts.
 */
public interface TtsListener {
  /**
   * on Speaking start
   */
  public abstract void onStart();

  /**
   * on completed
   */
  public abstract void onComplete();

  public abstract void onError(int errorCode);
}
