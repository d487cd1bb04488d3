/* Stand-in for the native hotword engine (libhotword) behind com.torsazo.be.speech.hotword.jni.hotwordJNI.
 *
 * A model file is a text file of "key=value" lines:
 *   version=<type>_<suffix>   reported by GetModelVersion (required; a file without it is not a model)
 *   keyword=<text>            passed to OnHotwordDetected
 *   trigger_rms=<n>           frame RMS (16-bit scale) that counts as voice
 *   trigger_frames=<n>        consecutive voiced frames that make a detection
 * Detection re-arms after a frame below trigger_rms.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
  jobject self; /* weak global ref to the Java director object */
} EventInterface;

typedef struct {
  EventInterface *handler;
  char version[128];
  char keyword[256];
  double trigger_rms;
  int trigger_frames;
  int loaded;
  int detecting;
  int voiced;
  int armed;
  long frame_index;
} Controller;

typedef struct {
  int unused;
} FastMatrix;

static jclass jni_class;
static jmethodID director_detected;

static int read_model(const char *path, Controller *out) {
  FILE *f = fopen(path, "r");
  char line[512];
  int has_version = 0;
  if (!f) return 0;
  memset(out->version, 0, sizeof(out->version));
  strcpy(out->keyword, "hotword");
  out->trigger_rms = 2000;
  out->trigger_frames = 5;
  while (fgets(line, sizeof(line), f)) {
    char *eq = strchr(line, '=');
    size_t n = strcspn(line, "\r\n");
    line[n] = 0;
    if (!eq) continue;
    *eq = 0;
    if (strcmp(line, "version") == 0 && eq[1]) {
      strncpy(out->version, eq + 1, sizeof(out->version) - 1);
      has_version = 1;
    } else if (strcmp(line, "keyword") == 0) {
      strncpy(out->keyword, eq + 1, sizeof(out->keyword) - 1);
    } else if (strcmp(line, "trigger_rms") == 0) {
      out->trigger_rms = atof(eq + 1);
    } else if (strcmp(line, "trigger_frames") == 0) {
      out->trigger_frames = atoi(eq + 1);
    }
  }
  fclose(f);
  if (out->trigger_frames < 1) out->trigger_frames = 1;
  return has_version;
}

#define FN(name) JNICALL Java_com_torsazo_be_speech_hotword_jni_hotwordJNI_##name

JNIEXPORT void FN(swig_1module_1init)(JNIEnv *env, jclass cls) {
  jni_class = (*env)->NewGlobalRef(env, cls);
  director_detected = (*env)->GetStaticMethodID(env, cls, "SwigDirector_HotwordEventInterface_OnHotwordDetected",
      "(Lcom/torsazo/be/speech/hotword/jni/HotwordEventInterface;ILjava/lang/String;)V");
}

JNIEXPORT jlong FN(new_1HotwordEventInterface)(JNIEnv *env, jclass cls) {
  return (jlong)(intptr_t)calloc(1, sizeof(EventInterface));
}

JNIEXPORT void FN(delete_1HotwordEventInterface)(JNIEnv *env, jclass cls, jlong ptr) {
  EventInterface *e = (EventInterface *)(intptr_t)ptr;
  if (!e) return;
  if (e->self) (*env)->DeleteWeakGlobalRef(env, e->self);
  free(e);
}

JNIEXPORT void FN(HotwordEventInterface_1director_1connect)(JNIEnv *env, jclass cls, jobject obj, jlong ptr,
    jboolean mem_own, jboolean weak_global) {
  EventInterface *e = (EventInterface *)(intptr_t)ptr;
  if (!e) return;
  if (e->self) (*env)->DeleteWeakGlobalRef(env, e->self);
  e->self = (*env)->NewWeakGlobalRef(env, obj);
}

JNIEXPORT void FN(HotwordEventInterface_1change_1ownership)(JNIEnv *env, jclass cls, jobject obj, jlong ptr,
    jboolean take) {
}

/* The base class handles a detection by doing nothing. */
JNIEXPORT void FN(HotwordEventInterface_1OnHotwordDetected)(JNIEnv *env, jclass cls, jlong ptr, jobject obj,
    jint word, jstring text) {
}

JNIEXPORT jlong FN(new_1FastMatrixTest)(JNIEnv *env, jclass cls) {
  return (jlong)(intptr_t)calloc(1, sizeof(FastMatrix));
}

JNIEXPORT void FN(delete_1FastMatrixTest)(JNIEnv *env, jclass cls, jlong ptr) {
  free((void *)(intptr_t)ptr);
}

JNIEXPORT void FN(FastMatrixTest_1TestPrecision)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
}

JNIEXPORT jstring FN(FastMatrixTest_1TestSpeed)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jint n) {
  char buf[64];
  snprintf(buf, sizeof(buf), "%d iterations", (int)n);
  return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jlong FN(new_1HotwordController)(JNIEnv *env, jclass cls, jlong handler, jobject handler_obj) {
  Controller *c = calloc(1, sizeof(Controller));
  c->handler = (EventInterface *)(intptr_t)handler;
  c->armed = 1;
  return (jlong)(intptr_t)c;
}

JNIEXPORT void FN(delete_1HotwordController)(JNIEnv *env, jclass cls, jlong ptr) {
  free((void *)(intptr_t)ptr);
}

JNIEXPORT void FN(HotwordController_1SetHotwordEventHandler)(JNIEnv *env, jclass cls, jlong ptr, jobject obj,
    jlong handler, jobject handler_obj) {
  Controller *c = (Controller *)(intptr_t)ptr;
  if (c) c->handler = (EventInterface *)(intptr_t)handler;
}

JNIEXPORT jboolean FN(HotwordController_1LoadModelFile)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring path) {
  Controller *c = (Controller *)(intptr_t)ptr;
  const char *p;
  int ok;
  if (!c || !path) return JNI_FALSE;
  p = (*env)->GetStringUTFChars(env, path, NULL);
  ok = read_model(p, c);
  (*env)->ReleaseStringUTFChars(env, path, p);
  c->loaded = ok;
  return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring FN(HotwordController_1GetModelVersion)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring path) {
  Controller tmp;
  const char *p;
  int ok;
  if (!path) return (*env)->NewStringUTF(env, "");
  p = (*env)->GetStringUTFChars(env, path, NULL);
  ok = read_model(p, &tmp);
  (*env)->ReleaseStringUTFChars(env, path, p);
  return (*env)->NewStringUTF(env, ok ? tmp.version : "");
}

JNIEXPORT jboolean FN(HotwordController_1IsModelSupported)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring path) {
  Controller tmp;
  const char *p;
  int ok;
  if (!path) return JNI_FALSE;
  p = (*env)->GetStringUTFChars(env, path, NULL);
  ok = read_model(p, &tmp);
  (*env)->ReleaseStringUTFChars(env, path, p);
  return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void FN(HotwordController_1StartDetecting)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
  Controller *c = (Controller *)(intptr_t)ptr;
  if (!c) return;
  c->detecting = c->loaded;
  c->voiced = 0;
  c->armed = 1;
  c->frame_index = 0;
}

JNIEXPORT void FN(HotwordController_1EndDetecting)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
  Controller *c = (Controller *)(intptr_t)ptr;
  if (c) c->detecting = 0;
}

JNIEXPORT void FN(HotwordController_1SendSpeechFrame)(JNIEnv *env, jclass cls, jlong ptr, jobject obj,
    jshortArray frame, jint len) {
  Controller *c = (Controller *)(intptr_t)ptr;
  jshort *s;
  double sum = 0, ms;
  int i;
  if (!c || !c->detecting || !frame || len <= 0) return;
  s = (*env)->GetShortArrayElements(env, frame, NULL);
  for (i = 0; i < len; i++) sum += (double)s[i] * s[i];
  (*env)->ReleaseShortArrayElements(env, frame, s, JNI_ABORT);
  ms = sum / len; /* compared with trigger_rms squared */
  c->frame_index++;
  if (ms < c->trigger_rms * c->trigger_rms) {
    c->voiced = 0;
    c->armed = 1;
    return;
  }
  if (!c->armed) return;
  if (++c->voiced < c->trigger_frames) return;
  c->voiced = 0;
  c->armed = 0;
  if (c->handler && c->handler->self && director_detected) {
    jobject self = (*env)->NewLocalRef(env, c->handler->self);
    if (self) {
      jstring text = (*env)->NewStringUTF(env, c->keyword);
      (*env)->CallStaticVoidMethod(env, jni_class, director_detected, self, (jint)c->frame_index, text);
      (*env)->DeleteLocalRef(env, text);
      (*env)->DeleteLocalRef(env, self);
    }
  }
}

JNIEXPORT jint FN(print_1args)(JNIEnv *env, jclass cls, jobjectArray args) {
  jsize n = args ? (*env)->GetArrayLength(env, args) : 0;
  jsize i;
  for (i = 0; i < n; i++) {
    jstring a = (jstring)(*env)->GetObjectArrayElement(env, args, i);
    const char *p = (*env)->GetStringUTFChars(env, a, NULL);
    printf("%s\n", p);
    (*env)->ReleaseStringUTFChars(env, a, p);
  }
  return (jint)n;
}

JNIEXPORT jobjectArray FN(get_1args)(JNIEnv *env, jclass cls) {
  return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}
