/* Stand-in for the native DNN voice activity detector (libtorsazo_vad). Its Java classes
 * (com.torsazo.be.speech.vad.jni) stand in as plain Java in stubs/java; this library only lets
 * System.loadLibrary("torsazo_vad") succeed. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
  return JNI_VERSION_1_6;
}
