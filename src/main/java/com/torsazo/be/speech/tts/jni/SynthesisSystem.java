/*
 * Wraps a native synthesis object held as a long handle. The no-argument constructor creates that
 * object through ttsJNI and owns it, the synthesis and cancel calls pass the handle on, and delete
 * or finalization frees it once, and only when owned.
 */
package com.torsazo.be.speech.tts.jni;

public class SynthesisSystem {
  private long nativePtr;
  protected boolean memoryOwned;

  public SynthesisSystem(long cPtr, boolean cMemoryOwn) {
    memoryOwned = cMemoryOwn;
    nativePtr = cPtr;
  }

  public static long getCPtr(SynthesisSystem obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and it zeroes the handle, so later calls, including the one from finalize, do
   * nothing. Clearing memoryOwned before the native delete also keeps another path from freeing
   * the same object twice.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (memoryOwned) {
        memoryOwned = false;
        ttsJNI.delete_SynthesisSystem(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public SynthesisSystem() {
    this(ttsJNI.new_SynthesisSystem(), true);
  }

  public byte[] Synthesize(String text, int sampling_rate) {
    return ttsJNI.SynthesisSystem_Synthesize(nativePtr, this, text, sampling_rate);
  }

  public void Cancel() {
    ttsJNI.SynthesisSystem_Cancel(nativePtr, this);
  }
}
