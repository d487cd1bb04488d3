/*
 * Contract for synthesis backends: synthesize reports through the callback (started, audio as an
 * okio Source, an error code, or cancelled), and stop asks it to end.
 */
package com.torsazo.speech.tts.worker;

import com.torsazo.speech.tts.TTSRequest;

import okio.Source;

public interface SynthesisWorker {

    void synthesize(TTSRequest request, SynthesisCallback callback);

    void stop();

    interface SynthesisCallback {

        void onStarted(SynthesisWorker worker);

        void onError(SynthesisWorker worker, int errorCode);

        void onData(SynthesisWorker worker, Source source);

        void onCancelled(SynthesisWorker worker);
    }
}
