/*
 * Turns a TTSRequest into audio pushed to an AudioSink; stop aborts it.
 */
package com.torsazo.speech.tts;

public interface Synthesizer {
    void stop();

    void synthesize(TTSRequest request, AudioSink sink);
}
