/*
 * Common interface for turning a resolved semantic result into the listener's result string.
 */
package com.torsazo.speech.offline.response;

public interface ResultFormatter {
    public String format();
}
