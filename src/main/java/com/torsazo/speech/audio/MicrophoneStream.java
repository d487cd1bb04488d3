package com.torsazo.speech.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

import java.io.IOException;

/**
 * Mono 16-bit PCM from the microphone. Recording starts when it is opened; read blocks until
 * AudioRecord has data.
 */
public class MicrophoneStream {
    private static final String TAG = "[SpeechSDK]MicrophoneStream";

    private final AudioRecord record;

    /**
     * @param sampleRate samples per second, e.g. 16000
     * @param bitRate bits per second, e.g. 256000; one second of it is buffered
     */
    public MicrophoneStream(int sampleRate, int bitRate) {
        int minSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minSize, bitRate / 8);
        record = new AudioRecord(SdkConfig.getRecordMode(), sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("AudioRecord cannot be initialized");
        }
        record.startRecording();
        Logger.debug(TAG, "recording at " + sampleRate);
    }

    /**
     * @return bytes read, or -1 once recording has stopped
     */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = record.read(buffer, offset, length);
        if (read == AudioRecord.ERROR_INVALID_OPERATION || read == AudioRecord.ERROR_DEAD_OBJECT) {
            return -1;
        }
        if (read < 0) {
            throw new IOException("AudioRecord read error " + read);
        }
        return read;
    }

    public void close() {
        try {
            record.stop();
        } catch (IllegalStateException e) {
            Logger.warn(TAG, "stop failed", e);
        }
        record.release();
    }
}
