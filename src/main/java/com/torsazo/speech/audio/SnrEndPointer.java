package com.torsazo.speech.audio;

import android.util.Log;

import com.torsazo.speech.SpeechService;
import com.torsazo.speech.util.AudioUtils;
import com.torsazo.speech.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * End pointer which uses an SNR transition detector to detect speech start and
 * end.
 */
public class SnrEndPointer extends AudioInputStream {
    /**
     * These are static, so each constructor resets them for every instance.
     */
    private static int minSpeechFrames = 3;
    private static int minSilenceFrames = 50;
    private AudioInputStream source;
    private EndpointListener listener;
    private int sampleRate;
    private FrameBuffer frameBuffer;
    private HitWindow history;
    private SpeechState state;
    private float baseline;
    // Frames we wait for the microphone to settle down (lots of noise during
    // warm up on some systems)
    private int warmupFrames;
    // Frames we use to calculate the baseline
    private int calibrationFrames;
    private volatile boolean closed;

    /**
     * Stops at the first read that returns 0 or -1. Returns -1 only when nothing was read and the
     * stream has ended; a 0 on the first read gives 0.
     */
    private static int readFully(InputStream inputStream, byte[] toRead,
                                 int offs, int len) throws IOException {
        int read = 0;
        int r = -1;
        while (read < len && (r = inputStream.read(toRead, offs + read, len
                - read)) > 0) {
            read += r;
        }
        return read == 0 && r == -1 ? -1 : read;
    }

    public SnrEndPointer(
            AudioInputStream source,
            EndpointListener listener,
            int speechDetectionDurationMs,
            int silenceDetectionDurationMs) {
        init(source, listener);
        // Durations become counts of 20 ms frames, and integer division drops the remainder: 300
        // ms gives 15 frames and 30 ms gives 1.
        minSpeechFrames = speechDetectionDurationMs
                / 20;
        minSilenceFrames = silenceDetectionDurationMs
                / 20;
    }

    private void init(AudioInputStream source,
                      EndpointListener listener) {
        closed = false;
        history = new HitWindow(8);
        state = SpeechState.PRE_SPEECH;
        baseline = 0;
        warmupFrames = 8;
        calibrationFrames = 25;
        this.source = source;
        this.listener = listener;
        sampleRate = source.getSampleRate();
        // One 20 ms frame of 16-bit samples: 16000 Hz gives 640 bytes. An odd result, such as 441
        // at 11025 Hz, becomes 442 so the frame holds whole samples.
        int frameSize = (sampleRate * 20 * 2)
                / 1000;
        if (frameSize % 2 == 1) {
            // Make it even
            frameSize += 1;
        }
        frameBuffer = new FrameBuffer(frameSize);
        com.torsazo.speech.util.AudioUtils.setNoiseEstimate(com.torsazo.speech.util.SdkConfig
                .getNoiseEstimate());
    }

    private void setState(SpeechState newState) {
        if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
            Logger.v("[SpeechSDK]SnrEndPointer",
                    "state was " + state + " is now " + newState);
        }
        state = newState;
    }

    @Override
    public int read() throws IOException {
        // Only the bulk read is supported.
        throw new UnsupportedOperationException("Don't do that");
    }

    @Override
    public void close() throws IOException {
        Logger
                .v("[SpeechSDK]SnrEndPointer",
                        "calculated baseline "
                                + baseline);

        closed = true;
        source.close();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = 0;
        // Copy leftover bytes from previous invocations (whole frames we pulled
        // in that we didn't return due to len restrictions)
        int result = frameBuffer.drainTo(b, off, len);
        if (result == len) {
            // Output array is full with previously skipped audio
            return len;
        } else if (result == -1) {
            // Output array isn't full but we have nothing left for this frame
            result = 0;
        }
        read = result;
        off += result;
        len -= result;
        while (len > 0) {
            // Grab a whole frame from the source
            frameBuffer.fill(source);
            // Try to copy that frame into the remaining output buffer
            result = frameBuffer.drainTo(b, off, len);
            // At end of stream fill stores -1, and drainTo passes it back. -1 is returned only if
            // this call copied no bytes.
            if (result < 0) {
                // EOF
                return read > 0 ? read : -1;
            } else if (result == 0) {
                // Done recording, hand back partially filled buffer
                break;
            }

            // A partial frame gives rms 0, which counts as silence once calibration is done.
            final float rms = frameBuffer.rms();

            if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
                Logger.v("[SpeechSDK]SnrEndPointer",
                        String.format("Rms: %f - %f, State: %s", rms,
                                baseline, state));
            }
            // Only run the detector when speech is not forced and the
            // service is neither started nor initialized.
            if (state != SpeechState.SPEECH_FORCED
                    && !SpeechService.isStarted()
                    && !SpeechService.isInitialized()) {
                processFrame(rms);
            }

            // Advance past what we copied into the output buffer
            len -= result;
            off += result;
            read += result;
        }
        return read;
    }

    private void processFrame(final float rms) {
        // The first 8 frames (160 ms) are skipped. The next 25 frames (500 ms) build the baseline
        // before any speech decision.
        if (warmupFrames > 0) {
            warmupFrames--;
            // The microphone may still be warming up, so don't process the
            // frame
            return;
        }
        // Determine if this frame is speech or noise by comparing its RMS
        // with the baseline accumulated during the calibration frames.

        if (calibrationFrames <= 0) {

            // Speech means more than 20% above the baseline: a baseline of 100 needs an rms above
            // 120.
            boolean speech = rms > (baseline * 1.2);

            if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
                Logger.v("[SpeechSDK]SnrEndPointer", "Speech state: " + state);
            }
            switch (state) {
                // The window holds the last 8 frames, so speech starts once minSpeechFrames of
                // them are speech; a value above 8 can never be met. After 200 recorded frames (4
                // s) onSilenceStart fires instead.
                case PRE_SPEECH:
                    // Keep a window of the last N frames to determine if we
                    // have enough speech frames
                    history.record(speech);
                    // Give up if too many frames passed without speech
                    if (history.getTotal() >= 200) {
                        setState(SpeechState.DONE);
                        Logger.d("SpeechSDK", "start silence detected");
                        listener.onSilenceStart();
                    } else if (history.getHits() >= minSpeechFrames) {
                        // The new window counts silent frames as hits. With minSilenceFrames 50 it
                        // spans 100 frames and ends speech once 50 of the last 100 were silent.
                        setState(SpeechState.SPEECH);
                        listener.onSpeechStart();
                        // Use a larger window for detecting the end of speech
                        history = new HitWindow(minSilenceFrames * 2);
                    }
                    break;

                case SPEECH:
                    history.record(!speech);
                    if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
                        Logger.v("[SpeechSDK]SnrEndPointer",
                                "hitCount=" + history.getHits());
                    }
                    if (history.getHits() >= minSilenceFrames) {
                        Logger
                                .d("[SpeechSDK]SnrEndPointer",
                                        "silence detected.");
                        // DONE is never left, so each listener callback fires at most once per
                        // instance.
                        setState(SpeechState.DONE);
                        listener.onSilenceEnd();
                    }
                    break;

                default:
                    break;
            }
        } else {
            // We are still in calibration frames, use the rms to update our
            // baseline
            baseline = baseline + (rms / 25);
            // The baseline grows by rms / 25 per frame, so after 25 frames it is their mean: 25
            // frames of rms 100 give 100.
            calibrationFrames--;
        }

    }

    @Override
    public int getSampleRate() {
        return (source != null) ? source.getSampleRate() : -1;
    }

    /**
     * Holds frame data from the input stream, allows for reading partial frames
     * so we don't have to care about the output buffer size evenly aligning
     * with the frame size.
     */
    class FrameBuffer {
        private final byte[] data;
        private int filled;
        private int readPos;

        private FrameBuffer(int frameSize) {
            data = new byte[frameSize];
        }

        /**
         * Copies a partial frame to the given array starting at off and for len
         * bytes.
         *
         * @param dest Array to copy data to
         * @param off  Offset into dest to start
         * @param len  Number of bytes to copy
         * @return Count of bytes written, or zero or a negative value if no more
         * data is available in our frame.
         */
        private int drainTo(byte[] dest, int off, int len) {
            // Returns 0 after a short fill or when the frame is used up. Returns a negative value
            // after end of stream, because fill stores -1 in filled.
            int available = filled - readPos;
            if (available <= 0) {
                return available;
            }
            len = Math.min(len, available);
            System.arraycopy(data, readPos, dest, off, len);
            readPos += len;
            return len;
        }

        private boolean fill(InputStream input) throws IOException {
            filled = readFully(input, data, 0, data.length);
            readPos = 0;
            return filled == data.length;
        }

        private float rms() {
            return filled == data.length ? AudioUtils
                    .computeRms(data, 0, data.length) : 0f;
        }
    }

    static class HitWindow {
        private final boolean[] window;
        private int hits = 0;
        private int total = 0;

        public HitWindow(int size) {
            window = new boolean[size];
        }

        public void record(boolean b) {
            // Circular window: hits counts the true entries among the last window.length records.
            // Slots start false, and total keeps counting past the size.
            int index = total % window.length;
            if (window[index] != b) {
                if (b) {
                    hits++;
                } else {
                    hits--;
                }
                window[index] = b;
            }
            total++;
        }

        public int getHits() {
            return hits;
        }

        public int getTotal() {
            return total;
        }
    }

    private enum SpeechState {
        PRE_SPEECH, SPEECH, DONE, SPEECH_FORCED
    }
}
