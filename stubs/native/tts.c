/* Stand-in for the native offline TTS engine (libtts) behind com.torsazo.be.speech.tts.jni.ttsJNI.
 *
 * Settings are kept process-wide, as in the engine. Synthesize needs a readable Mandarin model file
 * (SetMandarinHTSModelPath) of "key=value" lines (unit_ms, amplitude) and renders each non-blank
 * character of the text as a tone of unit_ms / speed at the requested rate, 16-bit LE mono PCM,
 * with a short gap after it. Cancel makes a running Synthesize stop and return what it has.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *resource_proto, *mandarin_model, *english_model, *hmm_dict, *user_dict;
static jboolean darts_flag, pos_flag, crf_flag;
static jdouble speed_flag = 1.0;
static jint log_level;

typedef struct {
  volatile int cancelled;
} Synth;

#define FN(name) JNICALL Java_com_torsazo_be_speech_tts_jni_ttsJNI_##name

static void set_str(JNIEnv *env, char **dst, jstring s) {
  const char *p;
  free(*dst);
  *dst = NULL;
  if (!s) return;
  p = (*env)->GetStringUTFChars(env, s, NULL);
  *dst = strdup(p);
  (*env)->ReleaseStringUTFChars(env, s, p);
}

static jstring get_str(JNIEnv *env, const char *s) {
  return (*env)->NewStringUTF(env, s ? s : "");
}

JNIEXPORT jint FN(print_1args)(JNIEnv *env, jclass cls, jobjectArray args) {
  return args ? (*env)->GetArrayLength(env, args) : 0;
}

JNIEXPORT jobjectArray FN(get_1args)(JNIEnv *env, jclass cls) {
  return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

JNIEXPORT void FN(InitLogging)(JNIEnv *env, jclass cls, jstring dir, jstring prefix) {}
JNIEXPORT void FN(SetLogLevel)(JNIEnv *env, jclass cls, jint level) { log_level = level; }

JNIEXPORT void FN(SetResourceProto)(JNIEnv *env, jclass cls, jstring s) { set_str(env, &resource_proto, s); }
JNIEXPORT jstring FN(GetResourceProto)(JNIEnv *env, jclass cls) { return get_str(env, resource_proto); }
JNIEXPORT void FN(SetMandarinHTSModelPath)(JNIEnv *env, jclass cls, jstring s) { set_str(env, &mandarin_model, s); }
JNIEXPORT jstring FN(GetMandarinHTSModelPath)(JNIEnv *env, jclass cls) { return get_str(env, mandarin_model); }
JNIEXPORT void FN(SetEnglishHTSModelPath)(JNIEnv *env, jclass cls, jstring s) { set_str(env, &english_model, s); }
JNIEXPORT jstring FN(GetEnglishHTSModelPath)(JNIEnv *env, jclass cls) { return get_str(env, english_model); }
JNIEXPORT void FN(SetMandarinSegmenterHmmDictPath)(JNIEnv *env, jclass cls, jstring s) { set_str(env, &hmm_dict, s); }
JNIEXPORT jstring FN(GetMandarinSegmenterHmmDictPath)(JNIEnv *env, jclass cls) { return get_str(env, hmm_dict); }
JNIEXPORT void FN(SetMandarinSegmenterUserDictPath)(JNIEnv *env, jclass cls, jstring s) { set_str(env, &user_dict, s); }
JNIEXPORT jstring FN(GetMandarinSegmenterUserDictPath)(JNIEnv *env, jclass cls) { return get_str(env, user_dict); }
JNIEXPORT void FN(SetLoadDartsFromFileFlag)(JNIEnv *env, jclass cls, jboolean b) { darts_flag = b; }
JNIEXPORT jboolean FN(GetLoadDartsFromFileFlag)(JNIEnv *env, jclass cls) { return darts_flag; }
JNIEXPORT void FN(SetUsePosModuleFlag)(JNIEnv *env, jclass cls, jboolean b) { pos_flag = b; }
JNIEXPORT jboolean FN(GetUsePosModuleFlag)(JNIEnv *env, jclass cls) { return pos_flag; }
JNIEXPORT void FN(SetUseCrfModelForPosFlag)(JNIEnv *env, jclass cls, jboolean b) { crf_flag = b; }
JNIEXPORT jboolean FN(GetUseCrfModelForPosFlag)(JNIEnv *env, jclass cls) { return crf_flag; }
JNIEXPORT void FN(SetSpeedFlag)(JNIEnv *env, jclass cls, jdouble d) { speed_flag = d; }
JNIEXPORT jdouble FN(GetSpeedFlag)(JNIEnv *env, jclass cls) { return speed_flag; }

JNIEXPORT jlong FN(new_1SynthesisSystem)(JNIEnv *env, jclass cls) {
  return (jlong)(intptr_t)calloc(1, sizeof(Synth));
}

JNIEXPORT void FN(delete_1SynthesisSystem)(JNIEnv *env, jclass cls, jlong ptr) {
  free((void *)(intptr_t)ptr);
}

JNIEXPORT void FN(SynthesisSystem_1Cancel)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
  Synth *s = (Synth *)(intptr_t)ptr;
  if (s) s->cancelled = 1;
}

/* Reads unit_ms and amplitude from the model file; returns 0 when it cannot be read. */
static int read_model(const char *path, int *unit_ms, int *amplitude) {
  FILE *f;
  char line[256];
  if (!path || !*path || !(f = fopen(path, "r"))) return 0;
  *unit_ms = 120;
  *amplitude = 6000;
  while (fgets(line, sizeof(line), f)) {
    if (strncmp(line, "unit_ms=", 8) == 0) *unit_ms = atoi(line + 8);
    else if (strncmp(line, "amplitude=", 10) == 0) *amplitude = atoi(line + 10);
  }
  fclose(f);
  return *unit_ms > 0;
}

JNIEXPORT jbyteArray FN(SynthesisSystem_1Synthesize)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring text,
    jint rate) {
  Synth *s = (Synth *)(intptr_t)ptr;
  const jchar *chars;
  jsize n, i, count = 0;
  int unit_ms, amplitude;
  long tone, gap, total, pos = 0;
  unsigned char *pcm;
  jbyteArray out;
  if (!s || !text || rate <= 0 || !read_model(mandarin_model, &unit_ms, &amplitude)) {
    return (*env)->NewByteArray(env, 0);
  }
  s->cancelled = 0;
  n = (*env)->GetStringLength(env, text);
  chars = (*env)->GetStringChars(env, text, NULL);
  for (i = 0; i < n; i++) {
    if (chars[i] > ' ') count++;
  }
  tone = (long)(rate * (unit_ms / 1000.0) / (speed_flag > 0 ? speed_flag : 1.0));
  gap = rate / 50;
  total = count * (tone + gap);
  pcm = calloc(total > 0 ? total * 2 : 1, 1);
  for (i = 0; i < n && !s->cancelled; i++) {
    long k, period;
    if (chars[i] <= ' ') continue;
    /* Triangle wave, 200..675 Hz by character. */
    period = rate / (200 + (chars[i] % 20) * 25);
    if (period < 2) period = 2;
    for (k = 0; k < tone; k++) {
      long phase = k % period;
      long v = (4 * amplitude * (phase < period / 2 ? phase : period - phase)) / period - amplitude;
      pcm[pos * 2] = (unsigned char)(v & 0xff);
      pcm[pos * 2 + 1] = (unsigned char)((v >> 8) & 0xff);
      pos++;
    }
    pos += gap;
  }
  (*env)->ReleaseStringChars(env, text, chars);
  out = (*env)->NewByteArray(env, (jsize)(pos * 2));
  (*env)->SetByteArrayRegion(env, out, 0, (jsize)(pos * 2), (const jbyte *)pcm);
  free(pcm);
  return out;
}
