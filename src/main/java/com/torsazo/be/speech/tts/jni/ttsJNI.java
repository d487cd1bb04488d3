/*
 * Declares the native entry points behind tts and SynthesisSystem. Global settings are plain
 * static calls. SynthesisSystem methods take the handle from new_SynthesisSystem as their first
 * argument, followed by the wrapper object itself.
 */
package com.torsazo.be.speech.tts.jni;

public class ttsJNI {
  /**
   * Calling any of these methods before the native library that implements them is loaded throws
   * UnsatisfiedLinkError.
   */
  public final static native int print_args(String[] jarg1);

  public final static native String[] get_args();

  public final static native void InitLogging(String jarg1, String jarg2);

  public final static native void SetLogLevel(int jarg1);

  public final static native void SetResourceProto(String jarg1);

  public final static native String GetResourceProto();

  public final static native void SetMandarinHTSModelPath(String jarg1);

  public final static native String GetMandarinHTSModelPath();

  public final static native void SetEnglishHTSModelPath(String jarg1);

  public final static native String GetEnglishHTSModelPath();

  public final static native void SetMandarinSegmenterHmmDictPath(String jarg1);

  public final static native String GetMandarinSegmenterHmmDictPath();

  public final static native void SetMandarinSegmenterUserDictPath(String jarg1);

  public final static native String GetMandarinSegmenterUserDictPath();

  public final static native void SetLoadDartsFromFileFlag(boolean jarg1);

  public final static native boolean GetLoadDartsFromFileFlag();

  public final static native void SetUsePosModuleFlag(boolean jarg1);

  public final static native boolean GetUsePosModuleFlag();

  public final static native void SetUseCrfModelForPosFlag(boolean jarg1);

  public final static native boolean GetUseCrfModelForPosFlag();

  public final static native void SetSpeedFlag(double jarg1);

  public final static native double GetSpeedFlag();

  /**
   * The returned handle is stored by SynthesisSystem, and that same value is the one
   * delete_SynthesisSystem later receives.
   */
  public final static native long new_SynthesisSystem();

  public final static native void delete_SynthesisSystem(long jarg1);

  /**
   * The wrapper is passed along with its handle, so it stays reachable for the whole native call.
   * OfflineSpeechSynthesizer always passes 16000 as the rate and returns the resulting bytes as
   * they are.
   */
  public final static native byte[] SynthesisSystem_Synthesize(long jarg1, SynthesisSystem jarg1_, String jarg2, int jarg3);

  public final static native void SynthesisSystem_Cancel(long jarg1, SynthesisSystem jarg1_);

}
