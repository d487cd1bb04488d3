/* Stand-in for the native offline recognizer library (libtorsazo_recognizer). Its Java classes
 * (com.torsazo.be.speech.recognizer.jni) stand in as plain Java in stubs/java; this library only
 * lets System.loadLibrary("torsazo_recognizer") succeed. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
  return JNI_VERSION_1_6;
}
