/*
 * Replaces recorded audio with queued WAV sources when debugging is enabled. Sources come from a
 * broadcast intent that names a file, or from enqueue, and wait in a shared queue.
 * openInjectedStream creates an InjectedStream, which takes the next source, parses its 44-byte
 * WAV header to learn the sample rate and sample width, and then serves PCM bytes paced to real
 * time. A one-permit semaphore is taken on open and returned on close, so each injected stream
 * must be closed before another open can return. initialize must run before get, and the broadcast
 * receiver depends on this.
 */
package com.torsazo.speech.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.torsazo.speech.util.DebugFlags;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

/**
 * Injects audio from queued WAV files or streams in place of recorded audio.
 */
public class AudioInjector {

    private static final String TAG = "AudioInjector";

    private static AudioInjector instance;
    private static volatile boolean forceEnabled;

    /**
     * Handles the inject-audio broadcast. It does nothing unless isEnabled holds; otherwise it may
     * update loop mode, then queues the named file if the file exists and is readable. The file is
     * only queued here and is opened when the next injected stream is created.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isEnabled()) {
                Log.i(TAG, "AudioInjector not enabled, not doing anything");
                return;
            }
            // Loop mode changes only when the extra is present, so the last value sent carries
            // over to later intents and streams.
            if (intent.hasExtra("EXTRA_LOOP_MODE")) {
                loopMode = intent.getBooleanExtra("EXTRA_LOOP_MODE", false);
                Log.i(TAG, "loop mode " + loopMode);
            }
            
            String injectFilePath = intent.getStringExtra("EXTRA_FILE");
            if (injectFilePath == null) {
                Log.i(TAG, "no file path specified in intent, not doing anything");
                return;
            }
            File file = new File(injectFilePath);
            if (!file.exists() || !file.canRead()) {
                Log.i(TAG, "file does not exist or no permission to read, not doing anything");
                return;
            }
            // Goes through the singleton rather than the enclosing instance; these are the same
            // object once initialize has run.
            AudioInjector.get().enqueue(file);
        }
    };

    /**
     * Format values from the most recent header parsed by readHeader, used for pacing in read and
     * by getSampleRate.
     */
    private int sampleRate;
    private int bitsPerSample;
    private int byteRate;
    /**
     * When set, each source is queued again after its header is read, so a later stream plays it
     * again.
     */
    private boolean loopMode;

    /**
     * Source currently being read. It is null when nothing is loaded, after a header mismatch, or
     * after end of file, and a null value makes array reads return -1.
     */
    private DataInputStream stream;
    /**
     * One permit, taken in openInjectedStream and given back in InjectedStream.close or when
     * opening fails.
     */
    private Semaphore streamPermit = new Semaphore(1);

    /**
     * Holds File or InputStream sources in arrival order. The broadcast thread, enqueue callers
     * and stream creation all use it, hence the concurrent queue.
     */
    private ConcurrentLinkedQueue<Object> pendingSources =
            new ConcurrentLinkedQueue<>();

    private AudioInjector(Context context) {
        // With a null context no receiver is registered, so only enqueue can supply sources.
        if (context != null) {
            context.registerReceiver(receiver,
                    new IntentFilter("com.torsazo.ticwear.voicesearch.audio.ACTION_INJECT_AUDIO"));
        }
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "AudioInjector initialized");
        }
    }

    /**
     * Only the first call creates the instance and registers the receiver; later calls log a
     * warning, ignore their context and return the existing instance.
     */
    public static synchronized AudioInjector initialize(Context context) {
        if (instance == null) {
            instance = new AudioInjector(context);
        } else {
            Log.w(TAG, "AudioInjector was already initialized!");
        }
        return instance;
    }

    public static synchronized AudioInjector get() {
        if (instance == null) {
            throw new IllegalStateException("AudioInjector not initialized");
        }
        return instance;
    }

    /**
     * Enqueue an object for injection. The object's type must be either File or InputStream
     */
    public void enqueue(Object source) {
        pendingSources.add(source);
        Log.d(TAG, "enqueued audio file " + source);
    }

    /**
     * Open a new AudioInputStream.
     *
     * @return the new stream, or null if failed
     */
    public AudioInputStream openInjectedStream() {
        try {
            // Temporary block here so at any time there is at most one
            // open stream from injector
            streamPermit.acquire();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "new injected stream provided");
            }
            return new InjectedStream();
        } catch (InterruptedException e) {
            // The permit was not acquired in this case, so nothing is released.
            Log.e(TAG, "interrupted while acquiring semaphore, returning null");
        } catch (IOException e) {
            // The permit was taken but the stream failed to open, so it is returned to let later
            // opens proceed.
            streamPermit.release();
            Log.e(TAG, "Failed to open injected audio stream, returning null");
        }
        return null;
    }

    /**
     * Returns true if the audio injector should be enabled
     */
    public static boolean isEnabled() {
        // Enabled when the tag is loggable at VERBOSE on a non-user build, when the debug flag is
        // on, or when forceEnabled is set.
        return (Log.isLoggable(TAG, Log.VERBOSE) && !Build.TYPE.equals("user"))
                || DebugFlags.isDebug()
                || forceEnabled;
    }

    private void closeCurrent() throws IOException {
        stream.close();
        stream = null;
    }

    /**
     * Takes the next queued source. With an empty queue the stream field is left unchanged.
     */
    private void loadNext() throws IOException {
        Object src = pendingSources.poll();
        if (src == null) {
            return;
        }
        if (src instanceof File) {
            stream = new DataInputStream(new FileInputStream((File) src));
        } else if (src instanceof InputStream) {
            stream = new DataInputStream((InputStream) src);
        }
        // Input too short for a readInt or readShort throws EOFException. The source is closed
        // before the exception reaches openInjectedStream, which then returns null.
        try {
            readHeader();
        } catch (IOException e) {
            if (stream != null) {
                closeCurrent();
            }
            throw e;
        }
        // The source goes back to the tail of the queue, so several looped sources play in
        // rotation.
        if (loopMode) {
            enqueue(src);
        }
    }

    /**
     * Expects the canonical layout: RIFF tag and size, WAVE tag, a 'fmt ' chunk holding the 16
     * standard bytes, then directly the 'data' tag and size. A wrong tag closes the source and
     * returns normally with stream null, so the injected stream reports end of data instead of
     * failing.
     */
    private void readHeader() throws IOException {
        byte[] buffer = new byte[4];
        if (stream.read(buffer) < buffer.length) {
            Log.w(TAG, "Error reading header \"RIFF\", file ignored");
            closeCurrent();
            return;
        }
        if (!"RIFF".equals(new String(buffer))) {
            Log.w(TAG, "Error reading header \"RIFF\", file ignored");
            closeCurrent();
            return;
        }
        // Size fields are read only to move past them; their values are not checked.
        stream.readInt(); // ChunkSize

        if (stream.read(buffer) < buffer.length
                || !"WAVE".equals(new String(buffer))) {
            Log.w(TAG, "Error reading header \"WAVE\", file ignored");
            closeCurrent();
            return;
        }
        if (stream.read(buffer) < buffer.length
                || !"fmt ".equals(new String(buffer))) {
            Log.w(TAG, "Error reading header \"fmt \", file ignored");
            closeCurrent();
            return;
        }
        stream.readInt(); // Subchunk1Size
        stream.readShort(); // AudioFormat
        stream.readShort(); // NumChannels
        // DataInputStream reads big-endian, but WAV fields are little-endian, so each value is
        // byte-reversed. For example, bytes 80 3E 00 00 read as 0x803E0000 and reverse to 0x3E80,
        // which is 16000.
        sampleRate = Integer.reverseBytes(stream.readInt());
        byteRate = Integer.reverseBytes(stream.readInt());
        stream.readShort(); // BlockAlign
        // Read pacing uses this as bits per sample, so 16 gives 2 bytes per sample.
        bitsPerSample = Short.reverseBytes(stream.readShort());
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "sampleRate=" + sampleRate + " byteRate=" + byteRate
                    + " bitPerSample=" + bitsPerSample);
        }
        if (stream.read(buffer) < buffer.length
                || !"data".equals(new String(buffer))) {
            Log.w(TAG, "Error reading header \"data\", file ignored");
            closeCurrent();
            return;
        }
        stream.readInt(); // Subchunk2Size
    }

    class InjectedStream extends AudioInputStream {

        /**
         * Loads a source at construction, and an IOException here propagates to
         * openInjectedStream. Each injected stream plays at most one source, because reads never
         * load another after end of file.
         */
        public InjectedStream() throws IOException {
            loadNext();
        }

        @Override
        public int read() throws IOException {
            // Returns the next byte, or 0 when no source is loaded or the source has just ended.
            // The warning is logged on every call.
            int b = 0;
            if (stream != null) {
                int read = stream.read();
                if (read == -1) {
                    closeCurrent();
                } else {
                    b = read;
                }
            }
            Log.w(TAG, "read of single byte called, unexpected!");
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length)
                throws IOException {
            // Serves one buffer per call and sleeps so that calls come at the rate the audio would
            // have been recorded.
            long startTime = SystemClock.uptimeMillis();
            int desiredSampleRate = 16000;
            int desiredDelay = 1000 / (desiredSampleRate / length);
            // Zero-filling means a short read still yields a full buffer, with silence in place of
            // the bytes not read.
            Arrays.fill(buffer, offset, offset + length, (byte)0);
            if (stream != null) {
                // At end of file the source is closed, but this call still returns length zeroed
                // bytes; the next call finds a null stream and returns -1.
                if (stream.read(buffer, offset, length) == -1) {
                    closeCurrent();
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Reached EOF of audio file to inject");
                    }
                }
                // Milliseconds one buffer spans. For 16000 Hz, 16-bit samples and length 640:
                // 16000 * 2 / 640 = 50 buffers per second, so the interval is 1000 / 50 = 20 ms.
                // Both divisions truncate.
                long interval =
                        (long) 1000 / (sampleRate * (bitsPerSample / 8) / length);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, String.format(
                            "Sent injected audio, size = %d, interval = %d",
                            length, interval));
                }
                // Subtracting the time already spent reading keeps the average rate near real
                // time. If reading took longer than the interval, no sleep happens.
                long timeUsed = SystemClock.uptimeMillis() - startTime;
                long time = interval - timeUsed;
                if (time > 0) {
                    SystemClock.sleep(time);
                }
                // Reports length even when the source supplied fewer bytes.
                return length;
            }
            // No source is loaded, or the previous call reached end of file.
            return -1;
        }

        @Override
        public void close() throws IOException {
            // The source is still open only if end of file was not reached.
            try {
                if (stream != null) {
                    Log.i(TAG, "stream closed before audio file is fully read");
                    closeCurrent();
                }
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "DelegatedStream closed");
                }
            } catch (Throwable e) {
                // errors while closing are ignored
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "DelegatedStream closed");
                }
            } finally {
                // In finally so the permit is returned even if closing the source throws.
                streamPermit.release();
            }
        }

        @Override
        public int getSampleRate() {
            // Value from the most recently parsed header.
            return sampleRate;
        }
    }

}
