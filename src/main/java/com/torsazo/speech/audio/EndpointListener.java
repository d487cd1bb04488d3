package com.torsazo.speech.audio;

/**
 * Listener interface for on endpoint detected
 *
 */
public interface EndpointListener {
    void onSpeechStart();
    void onSilenceStart();
    void onSilenceEnd();
}
