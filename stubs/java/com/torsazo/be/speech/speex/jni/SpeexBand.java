// Stand-in for the native Speex codec's JNI band enum (libspeex wrapper, not available).
package com.torsazo.be.speech.speex.jni;

public enum SpeexBand {
    WIDEBAND,
    NARROWBAND
}
