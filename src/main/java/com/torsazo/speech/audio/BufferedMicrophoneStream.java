/*
 * Shares one microphone capture among successive users. open starts a background task that reads
 * the microphone in 320-byte chunks, reports each chunk's level to an optional listener, and
 * queues the chunk in a bounded QueueInputStream, which the read methods drain. One instance is
 * reused for every session. A fair lock guards the microphone stream, so close cannot release it
 * in the middle of a chunk read. open waits on a condition that close signals, so a new session
 * starts only after the previous one is closed.
 */
package com.torsazo.speech.audio;

import android.os.Process;

import com.torsazo.speech.util.AudioUtils;
import com.torsazo.speech.util.Logger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BufferedMicrophoneStream extends AudioInputStream {
    private static BufferedMicrophoneStream instance;

    private final ReentrantLock lock = new ReentrantLock(true);
    private final Condition closedCondition = lock.newCondition();

    private MicrophoneStream stream;
    private QueueInputStream buffer;

    private AudioLevelListener levelListener = null;
    /**
     * Stays -1 until open sets it.
     */
    private int sampleRate = -1;

    /**
     * The capture thread reads this flag outside the lock; volatile lets a close on another thread
     * end the loop.
     */
    private volatile boolean stopping = false;
    private Future<?> readTask = null;

    private BufferedMicrophoneStream() {
    }

    public static synchronized BufferedMicrophoneStream open(AudioLevelListener levelListener) {
        // Defaults are 16000 Hz and 256000 bits per second, which is 32000 bytes per second.
        return open(16000, 256000, levelListener);
    }

    public static synchronized BufferedMicrophoneStream openDefault() {
        return open(16000, 256000, null);
    }

    public static synchronized BufferedMicrophoneStream open(int sampleRate, int bitRate,
                                                             AudioLevelListener levelListener) {
        Logger.debug("[SpeechSDK]BufferedMicphoneInputStream", "Create");
        if (instance == null) {
            instance = new BufferedMicrophoneStream();
        }

        // Waits at most 3 seconds for the previous session to close. The wait can also end on an
        // interrupt or a spurious wakeup, so the stream field is checked again afterwards.
        instance.lock.lock();
        try {
            if (instance.stream != null) {
                long startTime = System.currentTimeMillis();
                try {
                    instance.closedCondition.await(3000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignore) {
                }
                long spendTime = System.currentTimeMillis() - startTime;
                Logger.info("[SpeechSDK]BufferedMicphoneInputStream", "Waiting for " + spendTime + " ms");
            }

            if (instance.stream != null) {
                // If the stream is still open after the wait, the caller gets an exception instead
                // of a second capture on the same instance.
                throw new RuntimeException("previous input stream is not closed");
            }

            instance.stream = new MicrophoneStream(sampleRate, bitRate);
            // 300 chunks of 320 bytes hold 96000 bytes, which is 3 seconds at the default 32000
            // bytes per second. When the queue is full, new chunks are dropped.
            instance.buffer = new QueueInputStream(300);
            instance.sampleRate = sampleRate;
            instance.levelListener = levelListener;
            instance.readTask = instance.startCapture();

            return instance;
        } finally {
            instance.lock.unlock();
        }
    }

    @Override
    public void close() {
        Logger.debug("[SpeechSDK]BufferedMicphoneInputStream", "Close");
        lock.lock();
        try {
            // Set before cancelling, so the capture loop stops at its next check even if the
            // interrupt does not end it.
            stopping = true;
            if (readTask != null) {
                if (!readTask.isDone()) {
                    readTask.cancel(true);
                }
                readTask = null;
            }
            // Closing the queue makes reads end with -1 instead of polling for more data.
            buffer.close();
            if (stream != null) {
                stream.close();
                stream = null;
            }
            // Wakes any open call waiting for this session to end.
            closedCondition.signalAll();
        } finally {
            lock.unlock();
        }
        levelListener = null;
    }

    private ExecutorService executor = Executors.newSingleThreadExecutor(
            new PriorityThreadFactory("BufferedMicphone",
                    Process.THREAD_PRIORITY_FOREGROUND));

    /**
     * Runs on the instance's single-thread executor, so successive sessions reuse the same capture
     * thread.
     */
    private Future<?> startCapture() {
        stopping = false;
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // 320 bytes is 10 ms of audio at 32000 bytes per second.
                    byte[] fetchBuffer = new byte[320];
                    while (!stopping) {
                        lock.lock();
                        try {
                            // Checked again under the lock, because close may have run while this
                            // thread waited for it.
                            if (stopping) return;
                            int totalCount = 0;
                            // Loops until the chunk is full, so every queued chunk has the same
                            // size.
                            while (totalCount < fetchBuffer.length) {
                                int count = stream.read(fetchBuffer, totalCount,
                                        fetchBuffer.length - totalCount);
                                if (count < 0) {
                                    buffer.close();
                                    // End of microphone data closes the queue so readers see -1,
                                    // then ends the task. The exception is stored in the Future
                                    // rather than thrown to a caller.
                                    throw new RuntimeException("mInputStream read EOF");
                                }
                                totalCount += count;
                            }
                        } finally {
                            lock.unlock();
                        }
                        // The level is computed outside the lock, so listener work does not delay
                        // close.
                        if (levelListener != null) {
                            float rms = AudioUtils.computeRms(fetchBuffer, 0, fetchBuffer.length);
                            levelListener.onAudioLevel(AudioUtils.computeDecibels(rms));
                        }
                        // offer copies the array, so fetchBuffer can be reused for the next chunk.
                        buffer.offer(fetchBuffer);
                    }
                } catch (IOException e) {
                    buffer.close();
                    Logger.error("[SpeechSDK]BufferedMicphoneInputStream", "IOException ", e);
                }
            }
        });
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        return buffer.read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        // Returns 0 when no chunk arrives within the queue's 10 ms poll, so callers must not treat
        // 0 as end of stream.
        return buffer.read(bytes, off, len);
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int read() throws IOException {
        // The queue does not support single-byte reads and throws.
        return buffer.read();
    }
}
