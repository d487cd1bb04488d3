/*
 * Passes audio through from a source stream and feeds the bytes returned by array reads to a
 * native DNN voice detector. The detector's callbacks become speech and silence events for an
 * EndpointListener. setModelDir must be called before construction, because the detector is built
 * from a config file in that directory and started at once. Frame processing and close synchronize
 * on the stream, so no frame is processed after the detector is ended.
 */
package com.torsazo.speech.audio;

import com.torsazo.be.speech.vad.jni.VoiceEventDetector;
import com.torsazo.be.speech.vad.jni.VoiceEventHandlerInterface;
import com.torsazo.speech.SpeechService;
import com.torsazo.speech.util.AudioUtils;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * {@link AudioInputStream} that runs a DNN voice activity detector on the audio read
 * through it and reports speech and silence to an {@link EndpointListener}.
 */
public class DnnVadStream extends AudioInputStream {
    /**
     * Static and shared by all instances; null until setModelDir is called.
     */
    private volatile static String modelDir;

    private AudioInputStream source;
    private EndpointListener listener;
    private volatile boolean started = false;
    private VoiceEventDetector detector;
    private VadEventHandler eventHandler = new VadEventHandler();

    public DnnVadStream(AudioInputStream source, EndpointListener listener,
                        int speechThrould, int silenceThrould, int shortpauseThrould) {
        // configure creates the detector, so the thresholds can only be set after it runs.
        configure(source, listener);
        this.detector.SetSpeechThreshold(speechThrould);
        this.detector.SetSilenceThreshold(silenceThrould);
        this.detector.SetShortPauseThreshold(shortpauseThrould);
    }

    public DnnVadStream(AudioInputStream source, EndpointListener listener,
                        int speechThrould, int silenceThrould) {
        // Uses 300 as the short pause threshold.
        this(source, listener, speechThrould, silenceThrould, 300);
    }

    public static void setModelDir(String modelDir) {
        DnnVadStream.modelDir = modelDir;
    }

    private void configure(AudioInputStream source, EndpointListener listener) {
        if (DnnVadStream.modelDir == null) {
            throw new RuntimeException("No Dnn Vad configure found!");
        }
        String nativeConfigration = DnnVadStream.modelDir + File.separatorChar + "dnn_vad.config";
        detector = new VoiceEventDetector(nativeConfigration);
        detector.SetVoiceEventHandler(eventHandler);
        this.source = source;
        this.listener = listener;
        // Each new stream sets the shared noise estimate from SdkConfig.
        AudioUtils.setNoiseEstimate(SdkConfig.getNoiseEstimate());
        if (!started) {
            detector.StartProcessing();
            started = true;
        }
    }

    @Override
    public int getSampleRate() {
        return source.getSampleRate();
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads bypass the detector.
        return source.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        if (detector == null) {
            throw new UnsupportedOperationException("No Dnn Vad found!");
        }

        // Keeps reading until length bytes arrive. It stops early at end of stream, or when the
        // source returns 0, meaning no data right now. With length 640 and reads of 320 then 0,
        // total is 320.
        while (total < length) {
            int size = source.read(buffer, offset + total, length - total);
            if (size < 0) {
                // Bytes already read are returned first; -1 is reported only when nothing was
                // read.
                if (total == 0) {
                    return -1;
                }
                break;
            }
            if (size == 0) {
                break;
            }
            total = total + size;
        }

        // Copies only the bytes read, so the detector never sees old contents of the caller's
        // buffer.
        byte[] dst = Arrays.copyOfRange(buffer, offset, offset + total);
        if (dst.length > 0) {
            synchronized (this) {
                // Frames reach the detector only while it is started and SpeechService reports
                // neither started nor initialized. Otherwise the audio still passes through, but
                // it is not analysed.
                if (started && !SpeechService.isStarted() && !SpeechService.isInitialized()) {
                    detector.ProcessSpeechFrameAsByte(dst, dst.length);
                }
            }
        }
        return total;
    }

    @Override
    public void close() throws IOException {
        source.close();
        synchronized (this) {
            if (started) {
                // Ended under the same lock as frame processing. Setting started to false also
                // makes a second close skip this step.
                detector.EndProcessing();
                started = false;
            }
        }
    }

    private class VadEventHandler extends VoiceEventHandlerInterface {
        /**
         * Set on the first speech event and never cleared, so each stream reports onSpeechStart at
         * most once.
         */
        private volatile boolean speechDetected = false;

        @Override
        public void OnSilenceDetected(int timestamp) {
            // Silence before any speech is reported as onSilenceStart; silence after speech marks
            // the end of the utterance and is reported as onSilenceEnd.
            if (!speechDetected) {
                listener.onSilenceStart();
                Logger.info("[SpeechSDK]DnnEndPointer", "Dnn onBeginSilenceDetected");
                return;
            }
            listener.onSilenceEnd();
            Logger.info("[SpeechSDK]DnnEndPointer", "Dnn onEndSilenceDetected");
        }

        @Override
        public void OnSpeechDetected(int timestamp) {
            if (!speechDetected) {
                listener.onSpeechStart();
                speechDetected = true;
                Logger.info("[SpeechSDK]DnnEndPointer", "Dnn OnSpeechDetected");
            }
        }

        @Override
        public void OnShortpauseDetected(int timestamp) {
        }
    }
}
