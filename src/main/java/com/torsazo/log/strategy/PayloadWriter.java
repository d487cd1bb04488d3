/*
 * Contract for one upload batch: call beginBatch, then write once per log line, then endBatch to
 * send; close ends the writer.
 */
package com.torsazo.log.strategy;

import java.io.Closeable;
import java.io.IOException;

public abstract class PayloadWriter implements Closeable {

    public abstract PayloadWriter beginBatch() throws IOException;

    public abstract boolean write(String log) throws IOException;

    public abstract PayloadWriter endBatch() throws IOException;
}
