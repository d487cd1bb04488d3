/*
 * Runs one offline recognition session: audio is pushed to a native LocalRecognizer, and when
 * decoding ends the transcript passes through ActionParser, SemanticDispatcher and a
 * ResultFormatter before reaching the caller's event listener. Public calls only queue tasks, so
 * start must be queued before feedAudio and stop for their tasks to act, and tasks that find
 * started false do nothing. The engine calls back through the RecognizerListener methods, where a
 * detected silence triggers stop. Both stop and cancel release the engine and set it to null, and
 * the started and cancelled flags gate all later work.
 */
package com.torsazo.speech.offline.recognizer;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.be.speech.speex.jni.SpeexBand;
import com.torsazo.be.speech.speex.jni.SpeexWrapper;
import com.torsazo.be.speech.speex.jni.SpeexWrapperMode;
import com.torsazo.log.TrackEvent;
import com.torsazo.log.Properties;
import com.torsazo.speech.AudioRecognizer;
import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.offline.RecognizerFactory;
import com.torsazo.speech.offline.response.ResultFormatter;
import com.torsazo.speech.offline.response.ResultFormatterFactory;
import com.torsazo.speech.offline.semantic.SemanticDispatcher;
import com.torsazo.speech.offline.semantic.SemanticResolver;
import com.torsazo.speech.tracking.LogTrackHelper;
import com.torsazo.speech.util.AudioUtils;
import com.torsazo.speech.util.Logger;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * All engine work runs on one single-thread executor, whose thread ends after a second without
 * work. Start, feed, stop and cancel tasks therefore execute in submission order and never overlap.
 */
public class OfflineRecognizer implements AudioRecognizer, LocalRecognizer.RecognizerListener {
    /**
     * Includes this instance's hashCode, so log lines from different recognizers can be told
     * apart.
     */
    private final String tag = "[SpeechSDK]" + hashCode() + "OfflineRecognizer";
    ExecutorService executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private LocalRecognizer engine = null;
    private ActionParser resultProcessor = null;
    private RecognizerParams params = null;
    private SpeexWrapper speexDecoder = null;

    /**
     * volatile because cancel reads started on the caller's thread while executor tasks write it.
     */
    private volatile boolean started = false;
    /**
     * Set only by cancel and never reset. It suppresses stop's result delivery, silence handling
     * and partial results.
     */
    private volatile boolean cancelled = false;

    private boolean silenceDetection = true;
    private boolean endlessStreaming = false;
    /**
     * Never changed in this class, so start always calls enableConfidence.
     */
    private boolean autoStop = true;

    public OfflineRecognizer(RecognizerFactory factory, RecognizerParams params) {
        Logger.debug(tag, "TorsazoOfflineAsrRecognizer");

        this.engine = factory.newLocalRecognizer(this, params.traceId);
        this.resultProcessor = factory.newRecognizer();
        this.params = params;

        // Silence detection follows params.forceOffline and endless streaming follows
        // params.useCache. start applies both to the engine.
        silenceDetection = this.params.forceOffline;
        endlessStreaming = this.params.useCache;

        // With noiseSuppression set, incoming audio is treated as Speex-encoded and decoded frame
        // by frame in feedAudio. The band is wideband only for the exact string "wb", and
        // params.maxDuration is passed as the wrapper's second argument.
        if (params.noiseSuppression) {
            speexDecoder = new SpeexWrapper(
                    params.audioBandwidth.equals("wb") ? SpeexBand.WIDEBAND : SpeexBand.NARROWBAND,
                    params.maxDuration,
                    SpeexWrapperMode.DECODE);
            Logger.debug(tag, "new Decoder " + params.audioBandwidth + " mQuality " + params.maxDuration + " input " + speexDecoder.GetInputFrameSize()
                    + " mOutput " + speexDecoder.GetOutputFrameSize());
        }

        // These checks run after the engine and decoder are created, so a failure throws from the
        // constructor after those objects are already built.
        Preconditions.checkNotNull(this.params.eventListener, "Starting recognizer with no callback");
        Preconditions.checkNotNull(engine, "C++ speech recognizer is not available");
        Preconditions.checkNotNull(resultProcessor, "TorsazoOfflineAsrResultProcessor is null");
    }

    @Override
    public void start() {
        Logger.debug(tag, "start");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Repeated start calls are ignored while a session is running.
                if (started) {
                    return;
                }

                if (silenceDetection == false) {
                    Logger.debug(tag, "Disable silence detection!");
                    engine.disableSilenceDetection();
                }
                if (endlessStreaming) {
                    Logger.debug(tag, "Enable endless streaming!");
                    engine.enableEndlessStreaming();
                }
                if (autoStop) {
                    engine.enableConfidence();
                }

                // started becomes true only after the engine is configured and decoding has begun,
                // so feed tasks queued behind this one see it set.
                engine.startDecoding();
                started = true;
            }
        });
    }

    @Override
    public void feedAudio(byte[] dat) {
        // Copied on the caller's thread because the task runs later and the caller may reuse its
        // array.
        final byte[] buf = Arrays.copyOf(dat, dat.length);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Audio is dropped if it arrives before start's task has run, or after stop or
                // cancel.
                if (!started) {
                    return;
                }
                if (buf == null || buf.length <= 0) {
                    return;
                }
                if (speexDecoder != null) {
                    // Encoded input must be whole frames. With an input frame size of 20, a
                    // 60-byte buffer decodes as three frames, each sent as one short frame, while
                    // a 50-byte buffer throws. Because the task runs through submit, the exception
                    // is stored in the returned Future and never reaches the caller.
                    if (buf.length % speexDecoder.GetInputFrameSize() != 0) {
                        throw new RuntimeException("Input encoded audio data size must be multiple of " +
                                speexDecoder.GetInputFrameSize() + " now it is " + buf.length);
                    }
                    // Both buffers are reused for every frame in the loop.
                    short[] dec_byte = new short[speexDecoder.GetOutputFrameSize()];
                    byte[] temp = new byte[speexDecoder.GetInputFrameSize()];
                    for (int i = 0; i < buf.length / speexDecoder.GetInputFrameSize(); i++) {
                        System.arraycopy(buf, i * speexDecoder.GetInputFrameSize(), temp, 0, temp.length);
                        speexDecoder.Decode(temp, temp.length, dec_byte);
                        engine.sendShortFrames(dec_byte);
                    }
                } else {
                    engine.sendByteFrames(buf);
                }
                // When decoding is on, this dumps the original, still-encoded bytes.
                AudioUtils.dumpAudio(buf, "offline", params.noiseSuppression, params.maxDuration, false);
            }
        });
    }

    @Override
    public void stop() {
        Logger.debug(tag, "stopAndWaitForResult");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }

                // Releases the engine even when the session was cancelled in the meantime. Only
                // the result delivery is skipped.
                String mFinalTranscript = finishAndGetTranscript();

                if (cancelled) {
                    return;
                }

                // Ends in onFinalResult and onResult on success, or in onError.
                processFinalTranscript(mFinalTranscript);

                started = false;
                if (speexDecoder != null) {
                    speexDecoder = null;
                }
            }
        });
    }

    @Override
    public void cancel() {
        Logger.debug(tag, "cancel");
        // Set first, so in-flight callbacks and an already queued stop stop delivering results at
        // once.
        cancelled = true;
        LocalRecognizer current = engine;
        // Interrupts directly on the caller's thread, without waiting for the tasks queued ahead
        // of the one below.
        if (started && current != null) {
            current.interruptDecoding();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // If a queued stop already ended the session, onCancel is not sent.
                if (!started) {
                    return;
                }

                engine.interruptDecoding();
                releaseEngine();

                params.eventListener.onCancel();

                started = false;
                if (speexDecoder != null) {
                    speexDecoder = null;
                }
            }
        });
    }

    @Override
    public void onSilenceDetected(int total_audio_duration) {
        Logger.debug(tag, "OnSilenceDetected");
        if (!cancelled) {
            params.eventListener.onRemoteSilence();
            stop();
        }
    }

    @Override
    public void onShortPauseDetected(int total_audio_duration) {
        Logger.debug(tag, "Currently we don't pop back OnShortPauseDetected through callback");
    }

    @Override
    public void onPartialResult(String partial_result, String fake_partial_result) {
        Logger.debug(tag, "OnPartialResult partial_result: " + partial_result + " fake_partial_result: " + fake_partial_result);
        // Partial results reach the listener only in endless-streaming mode.
        if (endlessStreaming && !cancelled) {
            params.eventListener.onPartialResult(partial_result);
        }
    }

    private String finishAndGetTranscript() {
        // finishDecoding comes before getConfidence and release, and the engine field is null
        // after this method.
        String finalTranscript = engine.finishDecoding();

        float confidence = engine.getConfidence();
        Logger.info(tag, "Final result " + finalTranscript + " Confidence: " + confidence);
        // A negative confidence empties the transcript. parseAction then returns null, and the
        // session ends with error code 4.
        if (confidence < 0) {
            finalTranscript = "";
        }

        engine.release();
        engine = null;
        started = false;

        if (speexDecoder != null) {
            speexDecoder = null;
        }

        return finalTranscript;
    }

    private void releaseEngine() {
        // cancelDecoding discards the decode instead of finishing it, so no transcript is
        // produced.
        engine.cancelDecoding();
        engine.release();
        engine = null;
        started = false;

        if (speexDecoder != null) {
            speexDecoder = null;
        }
    }

    private void processFinalTranscript(String transcript) {
        Logger.info(tag, "Process mFinalTranscript: " + transcript);

        // The parsed action JSON feeds SemanticDispatcher, and the resulting resolver feeds
        // ResultFormatterFactory. A null at either step reports error code 4.
        JSONObject json = resultProcessor.parseAction(transcript);
        if (json != null) {
            // The cast holds because ActionParser stores the enum itself under code.
            ActionCodeType action = (ActionCodeType) json.get("code");
            String query = json.getString("query");
            SemanticResolver semanticObj = SemanticDispatcher.createAction(action, json.getString("param"), query);
            if (semanticObj != null) {
                ResultFormatter reporter = ResultFormatterFactory.create(semanticObj);
                // onFinalResult and the tracking event receive the resolver's query, not the raw
                // query.
                String final_query = (String)(semanticObj.resolve("get_query"));
                notifyFinal(final_query);
                // format() is evaluated twice here. With the lite formatter each call draws a new
                // messageId, so the logged text differs from the delivered one in that field.
                notifyResult(reporter.format());
                
                Logger.info(tag, reporter.format());

                Properties properties = new Properties();
                properties.put("key_offline_query", final_query);
                TrackEvent.EventFactory eventFactory = LogTrackHelper.newEventBuilder();
                // Tracking is skipped when no event builder is available.
                if(eventFactory != null){
                    eventFactory.simple().key("key_offline_query").properties(properties).track();
                }

            } else {
                notifyError(4);
                Logger.error("error", "4");
            }
        } else {
            notifyError(4);
        }
    }

    private void notifyResult(String result) {
        Logger.debug(tag, "[OFFLINE RESULT] " + result);

        params.eventListener.onResult(result);
    }

    private void notifyFinal(String result) {
        Logger.debug(tag, "[OFFLINE FINAL] " + result);

        params.eventListener.onFinalResult(result);
    }

    private void notifyError(int errorCode) {
        Logger.debug(tag, "[OFFLINE ERROR] " + errorCode);

        params.eventListener.onError(errorCode);
    }
}
