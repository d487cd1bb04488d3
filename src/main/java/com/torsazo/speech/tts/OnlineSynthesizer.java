/*
 * Synthesizes through an online worker that is replaced on each request, and streams its audio to
 * the sink from the worker's callbacks. onStarted opens the sink. onData copies the Source in
 * chunkSize pieces until the data ends or stop is called. onData, onError and onCancelled each end
 * with sink.finish.
 */
package com.torsazo.speech.tts;

import android.media.AudioFormat;
import android.util.Log;

import com.torsazo.be.speech.speex.jni.SpeexBand;
import com.torsazo.speech.tts.worker.OnlineSynthesisWorker;
import com.torsazo.speech.tts.worker.SynthesisWorker;
import com.torsazo.speech.util.Logger;

import java.io.IOException;

import okio.Buffer;
import okio.Source;

public class OnlineSynthesizer implements Synthesizer{

    /**
     * Volatile so that stop sees the worker that reset installs.
     */
    private volatile SynthesisWorker engine;

    private volatile boolean stopped;
    private final static SpeexBand defaultBand = SpeexBand.WIDEBAND;

    public OnlineSynthesizer() {
        engine = new OnlineSynthesisWorker();
    }

    @Override
    public void stop() {
        engine.stop();
        stopped = true;
    }

    @Override
    public void synthesize(TTSRequest request, final AudioSink sink) {
        reset();
        final int chunkSize = sink.getChunkSize();
        engine.synthesize(request, new SynthesisWorker.SynthesisCallback() {
            @Override
            public void onStarted(SynthesisWorker work) {
                // defaultBand is WIDEBAND, so this selects 16000 Hz; any other band would give
                // 8000.
                int ret = sink.start(defaultBand == SpeexBand.WIDEBAND ? 16000 : 8000, AudioFormat.ENCODING_PCM_16BIT, 1);
                Logger.debug("[SpeechSDK]OnlineSynthesizer", "start status=" + ret);
            }

            @Override
            public void onData(SynthesisWorker work, Source data) {
                Buffer buf = new Buffer();
                if (data == null) {
                    return;
                }
                try {
                    try {
                        // The stop flag is checked between chunks, and the source is closed
                        // whether or not the loop finishes.
                        while (!stopped && data.read(buf, chunkSize) != -1) {
                            byte[] tmp = buf.readByteArray();
                            sink.write(tmp, 0, tmp.length);
                            // The log string is built only when verbose logging is enabled for
                            // that tag.
                            if (Log.isLoggable("[SpeechSDK]", Log.VERBOSE)) {
                                Logger.verbose("[SpeechSDK]OnlineSynthesizer", "audioAvailable length = " + tmp.length);
                            }
                        }
                    } finally {
                        data.close();
                    }
                } catch (IOException e) {
                    // Read failures on this path are reported as -6, while the offline path uses
                    // -3.
                    sink.onError(-6);
                } finally {
                    sink.finish();
                }
            }

            @Override
            public void onError(SynthesisWorker work, int error) {
                sink.onError(error);
                sink.finish();
            }

            @Override
            public void onCancelled(SynthesisWorker work) {
                sink.finish();
            }
        });
    }

    private void reset() {
        // Stops the previous worker before installing a fresh one for this request.
        engine.stop();
        engine = new OnlineSynthesisWorker();
        stopped = false;
    }
}
