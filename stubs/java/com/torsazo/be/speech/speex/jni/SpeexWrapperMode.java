// Stand-in for the native Speex codec's JNI mode enum (libspeex wrapper, not available).
package com.torsazo.be.speech.speex.jni;

public enum SpeexWrapperMode {
    ENCODE,
    DECODE
}
