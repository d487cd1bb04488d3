/*
 * Java handle to a native matrix test object. The constructor allocates and owns it through
 * hotwordJNI, the test methods use its pointer, and delete frees it.
 */
package com.torsazo.be.speech.hotword.jni;

public class FastMatrixTest {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected FastMatrixTest(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FastMatrixTest obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete and the pointer is zeroed, so a second call,
   * including the one from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        hotwordJNI.delete_FastMatrixTest(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FastMatrixTest() {
    this(hotwordJNI.new_FastMatrixTest(), true);
  }

  public void TestPrecision() {
    hotwordJNI.FastMatrixTest_TestPrecision(swigCPtr, this);
  }

  public String TestSpeed(int nIterations) {
    return hotwordJNI.FastMatrixTest_TestSpeed(swigCPtr, this, nIterations);
  }
}
