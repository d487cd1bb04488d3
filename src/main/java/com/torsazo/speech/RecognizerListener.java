package com.torsazo.speech;

/**
 * Callbacks for recognition requests, set through setRecognizerListener. Start requests throw a
 * RuntimeException when none is set.
 */
public interface RecognizerListener {
  /**
   * Recognized text.
   */
  public abstract void onFinalResult(String result);

  /**
   * Results is partially recognized.
   */
  public abstract void onPartialResult(String result);

  /**
   * Receives audio levels forwarded by SpeechClient, widened from float.
   */
  public abstract void onVolumeChanged(double audioLevel);

  /**
   * Result of the task.
   */
  public abstract void onTaskResult(String ret);

  /**
   * The startup procedure started.
   */
  public abstract void onBegin();

  /**
   * The startup procedure ended.
   */
  public abstract void onEnd();

  /**
   * called when error is occurred
   * 
   * @param error 错误码
   */
  public abstract void onTaskError(int error);

  /**
   * called when beginning of speech detected by VAD.
   */
  public abstract void onSpeechStart();

  /**
   * called when ending of speech detected by VAD.
   */
  public abstract void onSpeechEnd();

  /**
   * called when the recognition has been cancelled.
   */
  public abstract void onCancel();

  
}
