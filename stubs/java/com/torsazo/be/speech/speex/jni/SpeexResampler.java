// Stand-in for the native Speex resampler (libspeex JNI wrapper, not available): integer-ratio
// decimation of 16-bit little-endian mono PCM (16 kHz to 8 kHz keeps every second sample).
package com.torsazo.be.speech.speex.jni;

public class SpeexResampler {
    private final int inRate;
    private final int outRate;

    public SpeexResampler(int inRate, int outRate) {
        this.inRate = inRate;
        this.outRate = outRate;
    }

    /** Resamples inLen bytes of in into out[outOff..outOff+outLen); returns bytes written. */
    public int Resample(byte[] in, int inLen, byte[] out, int outOff, int outLen) {
        int inSamples = inLen / 2;
        int outSamples = Math.min(outLen / 2, (int) ((long) inSamples * outRate / inRate));
        for (int i = 0; i < outSamples; i++) {
            int src = (int) ((long) i * inRate / outRate);
            out[outOff + 2 * i] = in[2 * src];
            out[outOff + 2 * i + 1] = in[2 * src + 1];
        }
        return outSamples * 2;
    }
}
