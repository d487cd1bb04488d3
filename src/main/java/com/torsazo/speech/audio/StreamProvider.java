/*
 * Supplies an AudioInputStream each time a caller needs audio input.
 */
package com.torsazo.speech.audio;

public interface StreamProvider {
    AudioInputStream openStream();
}
