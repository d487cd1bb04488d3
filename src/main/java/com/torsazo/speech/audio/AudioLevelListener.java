/*
 * Receives the decibel level computed for each captured audio chunk.
 */
package com.torsazo.speech.audio;

public interface AudioLevelListener {
    void onAudioLevel(float dB);
}
