package com.torsazo.speech.tts.codec;

import android.util.Log;

import com.torsazo.be.speech.speex.jni.SpeexBand;
import com.torsazo.be.speech.speex.jni.SpeexWrapper;
import com.torsazo.be.speech.speex.jni.SpeexWrapperMode;
import com.torsazo.speech.util.Logger;

import java.io.EOFException;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.Source;
import okio.Timeout;

/**
 * An adapter designed to bridge between {@code BufferedSource} and
 * a {@code SpeexWrapper} decoder to make it possible to decode a speex stream
 * to raw audio stream.
 */
public class SpeexSource implements Source {
    private BufferedSource source;
    private SpeexWrapper decoder;
    private byte[] inputBuffer;
    private short[] outputBuffer;

    /**
     * Creates a SpeexSource which bridge between {@code BufferedSource} and speex decoder
     *
     * @param source    represents a speex source stream
     * @param speexBand represents the band of the source stream
     * @param quality   represents the quality parameter for speex codec
     */
    public SpeexSource(BufferedSource source, SpeexBand speexBand, int quality) {
        this.source = source;
        decoder = new SpeexWrapper(speexBand, quality, SpeexWrapperMode.DECODE);
        // One encoded frame in, one decoded frame out, so each read() handles exactly one frame
        // and the buffers are reused across reads.
        inputBuffer = new byte[decoder.GetInputFrameSize()];
        outputBuffer = new short[decoder.GetOutputFrameSize()];
    }

    /**
     * Ignores byteCount: every call consumes one whole encoded frame and returns
     * outputBuffer.length * 2 bytes, e.g. 320 bytes for a 160-sample frame.
     */
    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // nothing left in the source
        if (source.exhausted()) {
            return -1;
        }

        try {
            // fills one whole encoded frame
            source.readFully(inputBuffer);
        } catch (EOFException e) {
            // A short trailing frame is treated as end of stream, so its bytes are dropped and
            // never decoded.
            Log.e("[SpeechSDK]SpeexSource", "Cannot read enough data to decode", e);
            return -1;
        }
        decoder.Decode(inputBuffer, inputBuffer.length, outputBuffer);

        for (short sample : outputBuffer) {
            sink.writeShortLe(sample);
        }
        // two bytes per decoded sample
        return outputBuffer.length * 2;
    }

    @Override
    public Timeout timeout() {
        Logger.debug("[SpeechSDK]SpeexSource", "timeout");
        return source.timeout();
    }

    @Override
    public void close() throws IOException {
        Logger.debug("[SpeechSDK]SpeexSource", "close");
        source.close();
    }
}
