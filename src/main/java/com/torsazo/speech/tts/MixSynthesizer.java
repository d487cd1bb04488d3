/*
 * Runs an online and an offline synthesis worker side by side on a two-thread pool and plays
 * whichever first delivers audio. Worker callbacks arrive on pool threads. The first onData picks
 * the winner, stops the other worker, stores its Source and releases readyLatch. synthesize blocks
 * on that latch on the caller's thread and then copies the Source to the sink. The winner, source,
 * errorCode and engine fields change under the object's lock. reset runs at the start of each
 * request, so workers from an earlier call are no longer recognized.
 */
package com.torsazo.speech.tts;

import android.annotation.SuppressLint;
import android.media.AudioFormat;

import com.torsazo.be.speech.speex.jni.SpeexBand;
import com.torsazo.speech.tts.worker.OfflineSynthesisWorker;
import com.torsazo.speech.tts.worker.OnlineSynthesisWorker;
import com.torsazo.speech.tts.worker.SynthesisWorker;
import com.torsazo.speech.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.Buffer;
import okio.Source;

public class MixSynthesizer implements Synthesizer {

    /**
     * Worker whose data is accepted; set by the first onData, or by onError when the other worker
     * fails before any data arrives.
     */
    private volatile SynthesisWorker winner;

    private volatile boolean stopped;
    /**
     * Set once a winner has taken over, so a later onData from the other worker cannot replace it.
     */
    private volatile boolean canceled;
    /**
     * Opened by the winner's data, the winner's error or stop; synthesize blocks on it until one
     * of these happens.
     */
    private volatile CountDownLatch readyLatch;
    private volatile Source source;
    /**
     * Written under the lock before the latch opens; returning from await makes the value visible
     * to synthesize.
     */
    private Integer errorCode = null;

    private ExecutorService executor;

    private static final SpeexBand sampleBand = SpeexBand.WIDEBAND;


    private OnlineSynthesisWorker engineB = new OnlineSynthesisWorker();
    private OfflineSynthesisWorker engineA = new OfflineSynthesisWorker();

    public MixSynthesizer() {
        // Two threads, so both workers can run at the same time.
        executor = Executors.newFixedThreadPool(2);
    }

    @Override
    public synchronized void stop() {
        cancelEngineA();
        cancelEngineB();
        stopped = true;
        // Releases a caller blocked in synthesize; nulling the field makes a synthesize that has
        // not yet reached await finish at once.
        if (null != readyLatch) {
            readyLatch.countDown();
            readyLatch = null;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void synthesize(TTSRequest request, final AudioSink sink) {
        // Replaces both workers, so callbacks still arriving from an earlier request fail
        // isOwnEngine and are ignored.
        reset();

        final int chunkSize = sink.getChunkSize();
        // stop takes the same lock, so it cannot slip in between the stopped check and the
        // creation of the latch.
        synchronized (this) {
            if (stopped) {
                sink.finish();
                return;
            }
            readyLatch = new CountDownLatch(1);
            SynthesisWorker.SynthesisCallback listener = new SynthesisWorker.SynthesisCallback() {
                @Override
                public void onStarted(SynthesisWorker work) {

                }

                @Override
                public void onData(SynthesisWorker work, Source data) {
                    // Order matters: the winner must be chosen before onReadyForData, which closes
                    // data coming from any worker that is not the winner.
                    cancelOtherSynthesizer(work);
                    onReadyForData(work, data);
                }

                @Override
                public void onError(SynthesisWorker work, int error) {
                    // Errors from workers that reset has already replaced are dropped.
                    if (!isOwnEngine(work)) {
                        return;
                    }
                    MixSynthesizer.this.onError(work, error);
                }

                @Override
                public void onCancelled(SynthesisWorker work) {

                }
            };

            executor.submit(new SynthesisTask(engineB, request, listener));
            executor.submit(new SynthesisTask(engineA, request, listener));

            // The sink is opened at 16000 Hz, 16-bit mono, whichever worker wins.
            int ret = sink.start(16000, AudioFormat.ENCODING_PCM_16BIT, 1);
            Logger.debug("MixSynthesizer", "start status=" + ret);
        }
        // Copied into a local, since stop may null the field once the lock is released.
        CountDownLatch latch = readyLatch;
        if (stopped || latch == null) {
            sink.finish();
            return;
        }
        try {
            latch.await();
            if (source != null) {
                try {
                    Buffer buf = new Buffer();
                    // Each round reads at most chunkSize bytes and sends them to the sink, until
                    // the source reaches EOF or stop is called.
                    while (!stopped && source.read(buf, chunkSize) != -1) {
                        byte[] tmp = buf.readByteArray();
                        sink.write(tmp, 0, tmp.length);
                        Logger.verbose("MixSynthesizer", "audioAvailable length=" + tmp.length);
                    }
                } finally {
                    source.close();
                }
            }
        } catch (IOException e) {
            sink.onError(-3);
        } catch (InterruptedException e) {
            sink.onError(-4);
            Logger.verbose("MixSynthesizer", "this thread has been Interrupt", e);
        }
        // A worker error of -1 reaches the sink as -3; any other code passes through unchanged.
        if (errorCode != null) {
            if (errorCode.equals(-1)) {
                sink.onError(-3);
            } else {
                sink.onError(errorCode);
            }
        }
        sink.finish();
    }

    /**
     * Only the first worker of the current pair to deliver data gets past the guard; it becomes
     * the winner and the opposite worker is stopped.
     */
    private synchronized void cancelOtherSynthesizer(SynthesisWorker work) {
        Logger.debug("MixSynthesizer", "cancelOtherSynthesizer work="
                + work.toString() + " mHasCanceled=" + canceled);
        if (canceled || !isOwnEngine(work)) {
            return;
        }
        winner = work;
        if (work instanceof OfflineSynthesisWorker) {
            cancelEngineB();
        } else if (work instanceof OnlineSynthesisWorker) {
            cancelEngineA();
        }
        canceled = true;
    }

    private void cancelEngineB() {
        if (engineB != null) {
            engineB.stop();
        }
    }

    private void cancelEngineA() {
        if (engineA != null) {
            engineA.stop();
        }
    }

    private synchronized void reset() {
        Logger.debug("MixSynthesizer", "reset");
        cancelEngineA();
        cancelEngineB();

        engineA = new OfflineSynthesisWorker();
        engineB = new OnlineSynthesisWorker();
        canceled = false;
        stopped = false;
        winner = null;
        source = null;
        errorCode = null;
    }

    /**
     * Data from a losing or stale worker is closed here; the winner's Source is handed to
     * synthesize and the latch opens.
     */
    private synchronized void onReadyForData(SynthesisWorker work, Source data) {
        if (work != winner) {
            try {
                data.close();
            } catch (Exception e) {
                Logger.verbose("MixSynthesizer", "readyForReadData close error", e);
            }
            return;
        }
        source = data;
        if (null != readyLatch) {
            readyLatch.countDown();
        }
    }

    /**
     * With no winner yet, an error hands the win to the other worker. For example, engineA fails
     * first and engineB becomes the winner; if engineB then fails too, its code is stored and the
     * latch opens. After that, errors from a worker that is not the winner are dropped.
     */
    private synchronized void onError(SynthesisWorker work, int error) {
        if (winner == null) {
            if (work == engineA) {
                winner = engineB;
            } else {
                winner = engineA;
            }
        } else {
            if (work == winner) {
                errorCode = error;
                if (null != readyLatch) {
                    readyLatch.countDown();
                }
            }
        }
    }

    /**
     * Checks identity against the current pair, so workers that reset has replaced no longer
     * count.
     */
    private synchronized boolean isOwnEngine(SynthesisWorker work) {
        return (work == engineB || work == engineA);
    }

    /**
     * Runs one worker's synthesize on a pool thread.
     */
    private static class SynthesisTask implements Runnable {
        SynthesisWorker engine;
        TTSRequest request;
        SynthesisWorker.SynthesisCallback listener;

        public SynthesisTask(SynthesisWorker engine, TTSRequest request,
                             SynthesisWorker.SynthesisCallback listener) {
            this.engine = engine;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            engine.synthesize(request, listener);
        }
    }
}
