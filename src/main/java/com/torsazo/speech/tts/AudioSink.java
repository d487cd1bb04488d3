/*
 * Receives synthesized audio: start sets its format, write feeds it chunks, then finish ends it.
 */
package com.torsazo.speech.tts;

public interface AudioSink {

    int start(int sampleRate, int audioFormat, int channelCount);

    int finish();

    void onError(int errorCode);

    int write(byte[] buffer, int offset, int length);

    int getChunkSize();
}
