/*
 * Performs no recognition: each fed audio chunk is converted from bytes to a short array and
 * placed on a queue supplied by the caller. SpeechRecognizer builds it for RECORD_ONLY tasks.
 */
package com.torsazo.speech;

import android.util.Log;

import com.torsazo.speech.util.AudioUtils;

import java.util.concurrent.BlockingQueue;

public class RecordingRecognizer implements AudioRecognizer {
    private BlockingQueue<short[]> audioQueue = null;

    public RecordingRecognizer(BlockingQueue<short[]> audioQueue) {
        this.audioQueue = audioQueue;
        // The queue is required, since feedAudio writes to it unconditionally.
        if (this.audioQueue == null)
            throw new RuntimeException("RecordingRecognizer mRawAudioDataQueue is not set.");
    }

    @Override
    public void start() {
        throw new RuntimeException("RecordingRecognizer" + "start() not implemented!");
    }

    @Override
    public void feedAudio(byte[] audio) {
        try {
            // put blocks while a bounded queue is full; if the thread is interrupted while
            // waiting, the error is logged and that chunk is not queued.
            audioQueue.put(AudioUtils.bytesToShorts(audio));
        } catch (InterruptedException e) {
            Log.e("RecordingRecognizer", e.toString());
        }
    }

    @Override
    public void stop() {
        throw new RuntimeException("RecordingRecognizer" + "stopAndWaitForResult() not implemented!");
    }

    @Override
    public void cancel() {
        throw new RuntimeException("RecordingRecognizer" + "cancel() not implemented!");
    }
}
