// Stand-in for the native Speex codec (libspeex JNI wrapper, not available): a pass-through
// "codec" whose frames are 20 ms of 16-bit little-endian mono PCM, so encode and decode copy.
package com.torsazo.be.speech.speex.jni;

public class SpeexWrapper {
    private final int samplesPerFrame;
    private final SpeexWrapperMode mode;

    public SpeexWrapper(SpeexBand band, int quality, SpeexWrapperMode mode) {
        // 20 ms at 16 kHz (wideband) or 8 kHz (narrowband).
        this.samplesPerFrame = band == SpeexBand.WIDEBAND ? 320 : 160;
        this.mode = mode;
    }

    /** Encoder: PCM samples per frame. Decoder: encoded bytes per frame. */
    public int GetInputFrameSize() {
        return mode == SpeexWrapperMode.ENCODE ? samplesPerFrame : samplesPerFrame * 2;
    }

    /** Encoder: encoded bytes per frame. Decoder: PCM samples per frame. */
    public int GetOutputFrameSize() {
        return mode == SpeexWrapperMode.ENCODE ? samplesPerFrame * 2 : samplesPerFrame;
    }

    /** Encodes the frame that starts at sample sampleOffset of pcm into out[0..outLen). */
    public int Encode(byte[] pcm, byte[] out, int sampleOffset, int outLen) {
        int len = Math.min(outLen, Math.min(samplesPerFrame * 2, pcm.length - sampleOffset * 2));
        System.arraycopy(pcm, sampleOffset * 2, out, 0, len);
        return len;
    }

    /** Decodes one frame of len bytes into out; returns the samples written. */
    public int Decode(byte[] in, int len, short[] out) {
        int samples = Math.min(out.length, len / 2);
        for (int i = 0; i < samples; i++) {
            out[i] = (short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8));
        }
        return samples;
    }
}
