/*
 * Plays TTS requests one at a time. play hands the request to a synthesis thread, which picks a
 * synthesizer and feeds its PCM into PlaybackSink; PlaybackSink.start then launches an AudioTrack
 * loop on a playback thread. Audio moves between the two threads through an okio Pipe created for
 * each request. The pipe field marks the current request, and each thread compares it with its own
 * copy, so an old request cannot reset a newer one's idle flag. play clears idle, and stop or
 * whichever side completes the request sets it again.
 */
package com.torsazo.speech.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.torsazo.speech.TtsListener;
import com.torsazo.speech.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.Pipe;

public class TTSPlayer {
    /**
     * Current synthesizer; it starts as an online one so that stop works before any dispatch.
     */
    private Synthesizer synth;
    private OfflineSynthesizer offlineSynth;
    private OnlineSynthesizer onlineSynth;
    private MixSynthesizer mixSynth;
    private PlaybackSink sink = new PlaybackSink();
    private TtsListener listener;
    private static TTSPlayer instance;
    private Handler synthHandler;
    private Handler playHandler;
    private Context context;
    /**
     * Pipe of the request in flight; threads compare it with the copy they captured to tell
     * whether they still own playback.
     */
    private volatile Pipe pipe;
    /**
     * True when no request is in flight; play accepts a request only then.
     */
    private volatile boolean idle = true;
    /**
     * AudioTrack stream type, taken from the request's priority.
     */
    private int streamType;
    /**
     * Written by dispatch on the synthesis thread and read by the playback runnable that start
     * posts.
     */
    private float volume;

    private TTSPlayer(Context context) {
        // Separate threads let synthesis block on a full pipe while playback drains it.
        HandlerThread synthThread = new HandlerThread("tts_synthesis");
        HandlerThread playThread = new HandlerThread("tts_playback");
        synthThread.start();
        playThread.start();
        synthHandler = new Handler(synthThread.getLooper());
        playHandler = new Handler(playThread.getLooper());
        synth = new OnlineSynthesizer();
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance.
     */
    public static synchronized TTSPlayer getInstance(Context context) {
        if (instance == null)
            instance = new TTSPlayer(context);
        return instance;
    }

    /**
     * Bridges a synthesizer to playback: write fills the request's pipe, start posts the reader
     * loop, and finish closes the pipe.
     */
    private class PlaybackSink implements AudioSink {
        /**
         * Set by finish once some bytes were written, so the playback loop can stop after reading
         * bytesWritten bytes.
         */
        private volatile boolean endOfStream;
        /**
         * Number of bytes pushed into the pipe for the current request.
         */
        private volatile int bytesWritten;
        /**
         * True once start has run, so finish knows whether a playback loop exists to report
         * completion.
         */
        private volatile boolean started;
        /** The pipe and listener of the request being synthesized, set by reset(). */
        private volatile Pipe requestPipe;
        private volatile TtsListener requestListener;

        public void reset(Pipe requestPipe, TtsListener requestListener) {
            this.requestPipe = requestPipe;
            this.requestListener = requestListener;
            bytesWritten = 0;
            started = false;
            endOfStream = false;
        }

        @Override
        public int start(final int sampleRate, int audioFormat, int channelCount) {
            started = true;
            // Captured now, so a later reset for a newer request cannot redirect this loop.
            final Pipe current = requestPipe;
            final TtsListener currentListener = requestListener;
            playHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentListener != null) {
                        currentListener.onStart();
                    }
                    int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                    int format = AudioFormat.ENCODING_PCM_16BIT;
                    int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, format);
                    AudioTrack audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, format,
                            bufferSize, AudioTrack.MODE_STREAM);

                    // AudioTrack.setVolume is available from Android 5.0 (API 21).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        audioTrack.setVolume(volume);
                    }
                    // At 16000 Hz, 16-bit mono, 6400 bytes is 3200 samples, which is 200 ms of
                    // silence.
                    byte[] magicBuffer = new byte[6400];
                    try {
                        audioTrack.play();
                        // 640 bytes is 320 samples, or 20 ms at 16000 Hz; it matches the size that
                        // getChunkSize asks synthesizers for.
                        byte[] buf = new byte[640];
                        int size = 0;

                        // Ends when stop sets idle or a newer play replaces the pipe; neither of
                        // these exits writes the trailing silence.
                        while (idle == false && pipe == current) {
                            Buffer writeBuf = new Buffer();
                            // Reads while more data may still come. For example, with bytesWritten
                            // at 1280 and endOfStream set, two 640-byte reads bring size to 1280,
                            // and the next round skips reading.
                            if (!endOfStream || size < bytesWritten) {
                                // Blocks until data arrives or the pipe's sink is closed, which
                                // returns -1; waiting past the 10 s timeout fails with an
                                // IOException.
                                long len = current.source().read(writeBuf, 640);
                                if (len != -1) {
                                    size += len;
                                    writeBuf.read(buf, 0, (int) len);
                                    audioTrack.write(buf, 0, (int) len);
                                    continue;
                                }
                            }
                            // Trailing silence and flush once the stream has ended without being stopped.
                            audioTrack.write(magicBuffer, 0, magicBuffer.length);
                            audioTrack.flush();
                            break;
                        }
                        current.source().close();
                    } catch (IOException e) {
                        Logger.debug("[SpeechSDK]TTSPlayer", "Exception ", e);
                    } catch (IllegalStateException e) {
                        Logger.debug("[SpeechSDK]TTSPlayer", "IllegalStateException ", e);
                    } finally {
                        try {
                            current.sink().close();
                        } catch (IOException e) {
                            Logger.debug("[SpeechSDK]TTSPlayer", "Exception ", e);
                        }
                        // idle is set before onComplete, unless a newer request has taken over, so
                        // the listener may call play() from onComplete.
                        if (pipe == current) {
                            idle = true;
                        }
                        audioTrack.release();
                        if (currentListener != null) {
                            currentListener.onComplete();
                        }
                    }
                }
            });
            return 0;
        }

        @Override
        public int write(byte[] buffer, int offset, int length) {
            try {
                Buffer data = new Buffer();
                data.write(buffer, offset, length);
                // Blocks while the pipe already holds 96000 unread bytes, until playback drains it
                // or the 10 s timeout fails the write.
                requestPipe.sink().write(data, data.size());
                bytesWritten += length;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int finish() {
            // When playback never started, completion is reported here. Closing the sink makes a
            // pending playback read return -1.
            try {
                requestPipe.sink().close();
            } catch (IOException e) {
                Logger.debug("[SpeechSDK]TTSPlayer", "Exception ", e);
            }
            // If data was written, endOfStream lets the playback loop end once size reaches
            // bytesWritten. If start ran but nothing was written, the loop reads -1 from the
            // closed pipe and completes on its own.
            if (bytesWritten > 0) {
                endOfStream = true;
            } else if (!started) {
                // A newer request may have taken over after stop(); its idle flag is left alone.
                if (pipe == requestPipe) {
                    idle = true;
                }
                if (requestListener != null) {
                    requestListener.onComplete();
                }
            }
            return 0;
        }

        @Override
        public void onError(int errorCode) {
            Logger.debug("[SpeechSDK]TTSPlayer", "error " + errorCode);
            TtsListener current = requestListener;
            if (current != null) {
                // Errors reach the listener through onError with the negative code.
                current.onError(errorCode);
            }
        }

        @Override
        public int getChunkSize() {
            // Synthesizers read their Source in pieces of this size.
            return 640;
        }
    }

    /**
     * Chooses a synthesizer from the request type and the network state, then runs it on the
     * synthesis thread; each synthesizer is created on first use and then reused.
     */
    private void dispatch(TTSRequest request, AudioSink sink) {
        if(request == null) {
            Logger.error("[SpeechSDK]TTSPlayer", "request is null");
            // A null request is reported as -8 and then finished, which completes the listener
            // because playback never started.
            sink.onError(-8);
            sink.finish();
            return;
        }
        Logger.debug("[SpeechSDK]TTSPlayer", "onSynthesize text = " + request.getText());
        TTSRequest.TYPE type = request.getType();
        ConnectivityManager internetManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = internetManager.getActiveNetworkInfo();
        // ONLINE with no available network fails with -6 instead of falling back.
        if(TTSRequest.TYPE.ONLINE.equals(type)) {
            if(info != null && info.isAvailable()) {
                if (onlineSynth == null) {
                    onlineSynth = new OnlineSynthesizer();
                }
                synth = onlineSynth;
            }else {
                sink.onError(-6);
                sink.finish();
                return;
            }
        } else if(TTSRequest.TYPE.ONLINE_ROLLBACK.equals(type)) {
            if(info != null && info.isAvailable()) {
                if (onlineSynth == null) {
                    onlineSynth = new OnlineSynthesizer();
                }
                synth = onlineSynth;
            }else {
                Logger.warn("[SpeechSDK]TTSPlayer", "Network is not available, use offline");
                if(offlineSynth == null) {
                    offlineSynth = new OfflineSynthesizer();
                }
                synth = offlineSynth;
            }
        } else if (TTSRequest.TYPE.OFFLINE.equals(type)) {
            if(offlineSynth == null) {
                offlineSynth = new OfflineSynthesizer();
            }
            synth = offlineSynth;
        } else if (TTSRequest.TYPE.MIX.equals(type)) {
            if(mixSynth == null) {
                mixSynth = new MixSynthesizer();
            }
            synth = mixSynth;
        } else {
            // Any other value, including a null type, throws on the synthesis thread.
            throw new RuntimeException("Not Support type");
        }
        // Playback volume is taken from the request, 1.0 by default.
        volume = request.getVolume();
        // volume has to be assigned before this call, since sink.start posts the playback runnable
        // that reads it.
        synth.synthesize(request, sink);
    }

    /**
     * A call made while a request is in flight is dropped, and its listener gets no callback.
     */
    public void play(final TTSRequest request, TtsListener listener) {
        Logger.debug("[SpeechSDK]TTSPlayer", "play " + request.getText() + " type= " + request.getType());
        if(idle == true) {
            // 96000 bytes holds 3 s of 16000 Hz, 16-bit mono audio, which is 32000 bytes per
            // second.
            final Pipe requestPipe = new Pipe(96000L);
            // A write blocked on a full pipe, or a read waiting for data, fails after 10 s.
            requestPipe.sink().timeout().timeout(10, TimeUnit.SECONDS);
            requestPipe.source().timeout().timeout(10, TimeUnit.SECONDS);
            // Set on the caller's thread before posting, so a second play sees idle as false at
            // once.
            pipe = requestPipe;
            idle = false;
            this.listener = listener;
            final TtsListener requestListener = listener;
            streamType = request.getPriority();
            synthHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the synthesis thread after any earlier posted work, so the sink
                    // switches to this request's pipe and listener before dispatch.
                    sink.reset(requestPipe, requestListener);
                    dispatch(request, sink);
                }
            });
        }
    }

    /**
     * Setting idle lets the playback loop exit at its next check, and synth.stop halts the running
     * synthesizer.
     */
    public void stop() {
        if (idle == false) {
            idle = true;
            synth.stop();
        }
    }
}
