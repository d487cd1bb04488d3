/*
 * Declares the native entry points of the hotword library. They create, delete and change
 * ownership of HotwordEventInterface, FastMatrixTest and HotwordController objects. Controller
 * calls load a model, set the event handler, start and end detection and send speech frames, and a
 * pair of helpers passes an argument array. Instance calls take the raw native pointer first,
 * followed by the Java proxy. The static block runs swig_module_init when the class first loads,
 * so the native library must already be loaded or it fails with UnsatisfiedLinkError.
 */
package com.torsazo.be.speech.hotword.jni;

public class hotwordJNI {
  public final native static void HotwordEventInterface_director_connect(HotwordEventInterface obj, long cptr, boolean mem_own, boolean weak_global);
  public final native static void HotwordEventInterface_change_ownership(HotwordEventInterface obj, long cptr, boolean take_or_release);

  public final native static void HotwordEventInterface_OnHotwordDetected(long jarg1, HotwordEventInterface jarg1_, int jarg2, String jarg3);

  public final native static long new_HotwordEventInterface();

  public final native static void delete_HotwordEventInterface(long jarg1);

  public final native static void FastMatrixTest_TestPrecision(long jarg1, FastMatrixTest jarg1_);

  public final native static String FastMatrixTest_TestSpeed(long jarg1, FastMatrixTest jarg1_, int jarg2);

  public final native static long new_FastMatrixTest();

  public final native static void delete_FastMatrixTest(long jarg1);

  public final native static void HotwordController_StartDetecting(long jarg1, HotwordController jarg1_);

  public final native static void HotwordController_SendSpeechFrame(long jarg1, HotwordController jarg1_, short[] jarg2, int jarg3);

  public final native static void HotwordController_EndDetecting(long jarg1, HotwordController jarg1_);

  public final native static boolean HotwordController_LoadModelFile(long jarg1, HotwordController jarg1_, String jarg2);

  public final native static void HotwordController_SetHotwordEventHandler(long jarg1, HotwordController jarg1_, long jarg2, HotwordEventInterface jarg2_);

  public final native static String HotwordController_GetModelVersion(long jarg1, HotwordController jarg1_, String jarg2);

  public final native static boolean HotwordController_IsModelSupported(long jarg1, HotwordController jarg1_, String jarg2);

  public final native static long new_HotwordController(long jarg1, HotwordEventInterface jarg1_);

  public final native static void delete_HotwordController(long jarg1);

  public final native static int print_args(String[] jarg1);

  public final native static String[] get_args();

  /**
   * Native code calls this when a connected object's hotword event fires; the call dispatches
   * virtually, so a subclass override such as HotwordEventListener's runs instead of the base
   * method.
   */
  public static void SwigDirector_HotwordEventInterface_OnHotwordDetected(HotwordEventInterface self, int nWordId, String pHotword) {
    self.OnHotwordDetected(nWordId, pHotword);
  }

  private final native static void swig_module_init();
  static {
    swig_module_init();
  }
}
