/*
 * Java handle to a native hotword detector. The public constructor allocates and owns the native
 * object, each other method forwards to hotwordJNI with that pointer, and delete or finalization
 * frees it once. The event handler is also held in a field, so the Java object stays reachable as
 * long as this controller is.
 */
package com.torsazo.be.speech.hotword.jni;

public class HotwordController {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  // Keeps the event handler reachable while the native side holds its pointer.
  private HotwordEventInterface handler;

  protected HotwordController(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null controller.
   */
  protected static long getCPtr(HotwordController obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and a second call does nothing. Ownership is dropped before the native delete,
   * and the pointer is zeroed even for a non-owning handle, so later calls pass 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        hotwordJNI.delete_HotwordController(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null handler gives a controller that only reads model metadata.
   */
  public HotwordController(HotwordEventInterface pHotwordEventHandler) {
    // Both the handler's native pointer and the Java object go to the native constructor; the
    // field is set only afterwards.
    this(hotwordJNI.new_HotwordController(HotwordEventInterface.getCPtr(pHotwordEventHandler), pHotwordEventHandler), true);
    handler = pHotwordEventHandler;
  }

  public void StartDetecting() {
    hotwordJNI.HotwordController_StartDetecting(swigCPtr, this);
  }

  /**
   * nFrameSize is passed as given and is not compared with pFrames.length here.
   */
  public void SendSpeechFrame(short[] pFrames, int nFrameSize) {
    hotwordJNI.HotwordController_SendSpeechFrame(swigCPtr, this, pFrames, nFrameSize);
  }

  public void EndDetecting() {
    hotwordJNI.HotwordController_EndDetecting(swigCPtr, this);
  }

  public boolean LoadModelFile(String modelFile) {
    return hotwordJNI.HotwordController_LoadModelFile(swigCPtr, this, modelFile);
  }

  /**
   * The field is replaced too, so the previous handler is no longer held by this controller.
   */
  public void SetHotwordEventHandler(HotwordEventInterface pHotwordEventHandler) {
    hotwordJNI.HotwordController_SetHotwordEventHandler(swigCPtr, this, HotwordEventInterface.getCPtr(pHotwordEventHandler), pHotwordEventHandler);
    handler = pHotwordEventHandler;
  }

  public String GetModelVersion(String modelFile) {
    return hotwordJNI.HotwordController_GetModelVersion(swigCPtr, this, modelFile);
  }

  public boolean IsModelSupported(String modelFile) {
    return hotwordJNI.HotwordController_IsModelSupported(swigCPtr, this, modelFile);
  }
}
