/*
 * Synthesizes with a single offline worker that is reused across requests, and pushes its audio to
 * the sink from inside the worker's callbacks. onStarted opens the sink at 16000 Hz, 16-bit mono.
 * onData copies the Source in chunkSize pieces. onData, onError and onCancelled each end with
 * sink.finish. stop sets a flag that the copy loop checks between chunks.
 */
package com.torsazo.speech.tts;

import android.media.AudioFormat;

import com.torsazo.speech.tts.worker.OfflineSynthesisWorker;
import com.torsazo.speech.tts.worker.SynthesisWorker;
import com.torsazo.speech.util.Logger;

import java.io.IOException;

import okio.Buffer;
import okio.Source;

public class OfflineSynthesizer implements Synthesizer {

    private SynthesisWorker engine;

    private volatile boolean stopped;

    public OfflineSynthesizer() {
        engine = new OfflineSynthesisWorker();
    }

    @Override
    public void stop() {
        engine.stop();
        stopped = true;
    }

    @Override
    public void synthesize(TTSRequest request, final AudioSink sink) {
        // Stops any work still running on the same worker and clears the stop flag before the new
        // request starts.
        reset();
        final int chunkSize = sink.getChunkSize();
        SynthesisWorker.SynthesisCallback listener = new SynthesisWorker.SynthesisCallback() {
            @Override
            public void onStarted(SynthesisWorker work) {
                int ret = sink.start(16000, AudioFormat.ENCODING_PCM_16BIT, 1);
                Logger.debug("OfflineSynthesizer", "start status=" + ret);
            }

            @Override
            public void onData(SynthesisWorker work, Source data) {
                Buffer buf = new Buffer();
                if (data == null) {
                    return;
                }
                try {
                    try {
                        // Leaves the loop early once stop has been called; the source is closed
                        // either way.
                        while (!stopped && data.read(buf, chunkSize) != -1) {
                            byte[] tmp = buf.readByteArray();
                            sink.write(tmp, 0, tmp.length);
                            Logger.verbose("OfflineSynthesizer", "audioAvailable length=" + tmp.length);
                        }
                    } finally {
                        data.close();
                    }
                } catch (IOException e) {
                    // A read failure is reported as -3, and finish still runs afterwards.
                    sink.onError(-3);
                } finally {
                    sink.finish();
                }
            }

            @Override
            public void onError(SynthesisWorker work, int error) {
                // Worker errors reach the sink with their own code.
                sink.onError(error);
                sink.finish();
            }

            @Override
            public void onCancelled(SynthesisWorker work) {
                sink.finish();
            }
        };
        engine.synthesize(request, listener);
    }

    private void reset() {
        engine.stop();
        stopped = false;
    }
}
