/*
 * Adapts a plain InputStream to AudioInputStream, passing reads and close straight through.
 */
package com.torsazo.speech.audio;

import java.io.IOException;
import java.io.InputStream;

public class WrappedInputStream extends AudioInputStream {
    /**
     * Fixed at 16000 Hz; the source data is never inspected.
     */
    private int sampleRate = 16000;
    private InputStream source;

    public WrappedInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        return this.source.read();
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.source.read(buffer, offset, length);
    }

    @Override
    public int getSampleRate() {
        return this.sampleRate;
    }
}
