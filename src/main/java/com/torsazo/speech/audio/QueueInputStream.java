package com.torsazo.speech.audio;

import com.torsazo.speech.util.AudioUtils;
import com.torsazo.speech.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QueueInputStream extends InputStream {
    private BlockingQueue<byte[]> chunks = null;
    private byte[] leftover = null;
    private boolean closed = false;

    private AudioLevelListener levelListener = null;

    /**
     * Create a new QueueInputStream
     *
     * @param maxChunkSize maximum number of chunks to buffer
     */
    public QueueInputStream(int maxChunkSize) {
        this.chunks = new LinkedBlockingQueue<>(maxChunkSize);
        this.closed = false;
    }

    /**
     * Offer data to the stream. If the stream is full data will not be accepted
     *
     * @param buffer the data
     * @return the size accepted in bytes or -1 if full
     */
    public int offer(byte[] buffer) {
        byte[] data = Arrays.copyOf(buffer, buffer.length);
        if (this.chunks.offer(data)) {
            return data.length;
        } else {
            return -1;
        }
    }

    @Override
    public int read() {
        throw new UnsupportedOperationException("Single-byte read not supported");
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int size = fillFromQueue(buffer, offset, length);
        if (this.levelListener != null && size > 0) {
            float rms = AudioUtils.computeRms(buffer, 0, size);
            this.levelListener.onAudioLevel(AudioUtils.computeDecibels(rms));
        }
        return size;
    }

    private int fillFromQueue(byte[] buffer, int offset, int length) throws IOException {
        if (this.leftover != null && this.leftover.length >= length) {
            // enough buffered data, return immediately
            System.arraycopy(this.leftover, 0, buffer, offset, length);
            byte[] buf = new byte[this.leftover.length - length];
            System.arraycopy(this.leftover, length, buf, 0, buf.length);
            this.leftover = buf;
            return length;
        }
        int size = 0;
        if (this.leftover != null && this.leftover.length < length) {
            // not enough data, but use leftover first
            System.arraycopy(this.leftover, 0, buffer, offset, this.leftover.length);
            size += this.leftover.length;
            this.leftover = null;
        }
        while (size < length) {
            byte[] chunk;
            if (this.closed) {
                // if the stream is closed return immediately
                return (size > 0) ? size : -1;
            }
            try {
                chunk = this.chunks.poll(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger.error("BlockingQueue", "interrupted while polling", e);
                chunk = null;
            }

            if (chunk == null) {
                // no data available right now, return what we have
                return (size > 0) ? size : 0;
            }
            if (chunk.length + size > length) {
                // chunk has too much data
                // put extra to leftover
                this.leftover = new byte[chunk.length + size - length];
                System.arraycopy(chunk, chunk.length - this.leftover.length,
                        this.leftover, 0, this.leftover.length);
                System.arraycopy(chunk, 0, buffer, size + offset,
                        chunk.length - this.leftover.length);
                return length;
            } else {
                // chunk fits into the remaining buffer space
                System.arraycopy(chunk, 0, buffer, size + offset, chunk.length);
            }
            size = size + chunk.length;
        }

        // size == length
        return size;
    }

    @Override
    public void close() {
        this.closed = true;
    }

}
