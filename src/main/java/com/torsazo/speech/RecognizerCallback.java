/*
 * Bridges recognition and endpoint events from a running task to a RecognizerListener. On final
 * results, remote silence, endpoint silence or errors, it asks the owning SpeechRecognizer to stop
 * or cancel. Once cancel() has set the shared volatile flag, every handler except onCancel returns
 * without doing anything.
 */
package com.torsazo.speech;

import com.torsazo.speech.audio.EndpointListener;
import com.torsazo.speech.util.Logger;

public class RecognizerCallback implements EndpointListener, RecognitionEventListener {
    private static final String TAG = "[SpeechSDK]" + RecognizerCallback.class.getSimpleName();
    /**
     * Written by SpeechRecognizer.cancelRecognition on the caller's thread and read on whatever
     * thread delivers events, hence volatile; nothing here ever resets it to false.
     */
    private volatile boolean cancelled = false;
    private RecognizerListener listener = null;
    private SpeechRecognizer recognizer = null;

    public RecognizerCallback(RecognizerListener listener, SpeechRecognizer recognizer) {
        this.listener = listener;
        this.recognizer = recognizer;
        if (this.recognizer == null || this.listener == null) {
            throw new RuntimeException(TAG + " RecognizerCallback does not initiated correctly");
        }
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onPartialResult(String partialResult) {
        if (cancelled) return;

        Logger.info(TAG, "onPartialTranscription partialResult: " + partialResult);
        listener.onPartialResult(partialResult);
    }

    @Override
    public void onRemoteSilence() {
        if (cancelled) return;
        Logger.info(TAG, "onRemoteSilenceDetected");
        listener.onEnd();
        recognizer.stopRecognition();
    }

    @Override
    public void onFinalResult(String finalResult) {
        if (cancelled) return;
        Logger.info(TAG, "onFinalTranscription " + finalResult);
        // A null or empty final result becomes error code 4: onError reports it and queues a
        // cancel, then the stopRecognition below queues a stop that runs after the cancel, finds
        // recognizing already false and returns.
        if (finalResult == null || finalResult.isEmpty()) {
            onError(4);
        } else {
            listener.onFinalResult(finalResult);
        }
        recognizer.stopRecognition();
    }

    @Override
    public void onResult(String result) {
        if (cancelled) return;
        Logger.info(TAG, "onResult " + result);
        listener.onTaskResult(result);
    }

    @Override
    public void onError(int errorCode) {
        if (cancelled) return;
        Logger.info(TAG, "onError errorCode:" + errorCode);
        listener.onTaskError(errorCode);
        // cancelRecognition also mutes this callback when it is the recognizer's current one, so
        // later events from the same run are dropped.
        recognizer.cancelRecognition();
    }

    @Override
    public void onCancel() {
        Logger.debug(TAG, "onCancel");
    }

    @Override
    public void onSpeechStart() {
        if (cancelled) return;
        listener.onCancel();
        Logger.info(TAG, "onSpeechDetected");
    }

    @Override
    public void onSilenceStart() {
        if (cancelled) return;
        Logger.info(TAG, "onBeginSilenceDetected");
        listener.onSpeechEnd();
    }

    @Override
    public void onSilenceEnd() {
        if (cancelled) return;
        Logger.info(TAG, "onEndSilenceDetected");
        recognizer.stopRecognition();
        listener.onSpeechStart();
    }
}
