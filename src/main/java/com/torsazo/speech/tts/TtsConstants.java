/*
 * Shares the default Speex band, WIDEBAND, as a static constant.
 */
package com.torsazo.speech.tts;

import com.torsazo.be.speech.speex.jni.SpeexBand;

public class TtsConstants {
    public final static SpeexBand defaultBand = SpeexBand.WIDEBAND;
}
