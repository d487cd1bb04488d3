/*
 * Java proxy for a native hotword event object, holding its native pointer and whether Java owns
 * that memory. The public constructor creates the native object and connects this instance as a
 * director, so native code can call OnHotwordDetected back into Java, including overrides in
 * subclasses. delete() frees the native object only if Java owns it and then zeroes the pointer;
 * finalize() calls it as a fallback.
 */
package com.torsazo.be.speech.hotword.jni;

public class HotwordEventInterface {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected HotwordEventInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(HotwordEventInterface obj) {
    // A null proxy maps to pointer 0, which native code receives as no object.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native delete, and the pointer is zeroed afterwards, so
        // a second delete() or the later finalize() never frees the memory twice.
        swigCMemOwn = false;
        hotwordJNI.delete_HotwordEventInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    hotwordJNI.HotwordEventInterface_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    hotwordJNI.HotwordEventInterface_change_ownership(this, swigCPtr, true);
  }

  public HotwordEventInterface() {
    this(hotwordJNI.new_HotwordEventInterface(), true);
    // Connects this Java instance to the native object so native events call back into it.
    hotwordJNI.HotwordEventInterface_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
  }

  public void OnHotwordDetected(int nWordId, String pHotword) {
    hotwordJNI.HotwordEventInterface_OnHotwordDetected(swigCPtr, this, nWordId, pHotword);
  }

}
