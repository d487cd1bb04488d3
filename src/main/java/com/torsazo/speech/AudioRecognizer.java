/*
 * Recognizer contract: start, feed raw audio bytes, then stop or cancel.
 */
package com.torsazo.speech;

public interface AudioRecognizer {
    public void start();

    public void feedAudio(byte[] audioData);

    public void stop();

    public void cancel();
}
