/*
 * Forwards reads to a source stream and records when it is closed, so another thread can block in
 * awaitClosed until close happens or a timeout passes. The closed flag and the waiting share one
 * monitor.
 */
package com.torsazo.speech.audio;

import android.util.Log;

import com.torsazo.speech.util.Logger;

import java.io.IOException;

/**
 * An {@link AudioInputStream} wrapper that's able to wait until stream has been closed.
 */
public class WaitableInputStream extends AudioInputStream {
    private static final String TAG = "IsClosedInputStream";

    private AudioInputStream source;
    private final Object monitor = new Object();
    private boolean closed = false;

    public WaitableInputStream(AudioInputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        return this.source.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.source.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.source.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        Logger.info(TAG, "close()");
        synchronized (this.monitor) {
            // A second close only logs a warning; the source is still closed again.
            if (closed) {
                Log.w(TAG, "tried to close more than once");
            }
            this.source.close();
            this.closed = true;
            // notify wakes a single thread waiting in awaitClosed.
            this.monitor.notify();
        }
    }

    /**
     * Returns true at once if already closed. Otherwise it recomputes the remaining time on each
     * pass, so interrupts and early wakeups keep it waiting until the deadline. With millis 500
     * and no close, it returns false after about 500 ms; a millis of 0 or less returns the current
     * state without waiting.
     */
    public boolean awaitClosed(long millis) {
        synchronized (this.monitor) {
            if (closed) {
                return true;
            }
            long start = System.currentTimeMillis();
            long endTime = start + millis;
            while (!closed && System.currentTimeMillis() < endTime) {
                try {
                    this.monitor.wait(endTime - System.currentTimeMillis());
                } catch (InterruptedException ignored) {
                    Logger.info(TAG, "ignore, keep waiting");
                }
            }
            long elapsed = System.currentTimeMillis() - start;
            Logger.info(TAG, "blocked for " + elapsed + " and isClosed=" + closed);
            return closed;
        }
    }

    public boolean isClosed() {
        synchronized (this.monitor) {
            boolean isClosed = this.closed;
            Logger.info(TAG, "closed = " + isClosed);
            return isClosed;
        }
    }

    @Override
    public int getSampleRate() {
        if (source != null) {
            return source.getSampleRate();
        }
        // -1 signals that no source is set.
        return -1;
    }
}
