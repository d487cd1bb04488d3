/*
 * Wraps one native online recognizer obtained from a RecognizerFactory and exposes its decoding
 * controls to Java callers. Audio pushed through sendShortFrames or sendByteFrames goes to the
 * native recognizer. The native side reports silence, short pauses and partial results through the
 * overridden On* methods, which forward them to the RecognizerListener. Every public operation
 * first checks whether the recognizer is still held. After release() has returned it to the
 * factory, each call only logs and does nothing, returning null or 1.0f where a value is expected.
 */
package com.torsazo.speech.offline.recognizer;

import com.torsazo.be.speech.recognizer.jni.OnlineRecognizer;
import com.torsazo.be.speech.recognizer.jni.RecognizerEventInterface;
import com.torsazo.speech.util.Logger;

public class LocalRecognizer extends RecognizerEventInterface {

    private static final String TAG = "e";

    /**
     * Set to null by release(), and every method checks this field before touching native code.
     */
    private OnlineRecognizer recognizer = null;
    /**
     * Kept so release() can hand the recognizer back to the same factory whose model created it.
     */
    private RecognizerFactory modelHolder = null;
    private RecognizerListener listener = null;

    /**
     * Receives the native events with the message string dropped; only the position or result
     * texts are passed on.
     */
    public interface RecognizerListener{
        void onSilenceDetected(int position);

        void onShortPauseDetected(int position);

        void onPartialResult(String recResult, String parsedResult);
    }

    /**
     * Creates the native recognizer at once, so each LocalRecognizer owns one recognizer until
     * release(). A null listener or a null recognizer from the factory ends in a RuntimeException.
     */
    public LocalRecognizer(RecognizerListener listener, RecognizerFactory factory) {
        this.listener = listener;

        this.recognizer = factory.createRecognizer();
        // Registers this object as the native event handler, so the On* overrides below are what
        // the native side invokes.
        this.recognizer.SetRecognizerEventHandler(this);

        this.modelHolder = factory;

        if(this.listener==null || this.recognizer==null || this.modelHolder==null) {
            throw new RuntimeException(TAG + " is not correctly instantiate.");
        }
    }


    public void startDecoding() {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: start decoder");
            return;
        }

        this.recognizer.StartDecoding();
    }


    public void sendShortFrames(short[] frames) {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: send speech frame");
            return;
        }

        // Empty buffers are not forwarded; otherwise the count passed is the number of 16-bit
        // samples.
        if(frames.length==0) {
            return;
        } else {
            this.recognizer.ReceiveFramesAsShort(frames, frames.length);
        }
    }


    public void sendByteFrames(byte[] frames) {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: send speech frame");
            return;
        }

        // Here the count passed is the number of bytes, not samples.
        if(frames.length==0) {
            return;
        } else {
            this.recognizer.ReceiveFrames(frames, frames.length);
        }
    }


    /**
     * Returns the native recognizer's final string, or null once released.
     */
    public String finishDecoding() {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: end decoder");
            return null;
        }

        return this.recognizer.FinishDecoding();
    }


    public void cancelDecoding() {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: cancelDecoding");
            return;
        }

        this.recognizer.CancelDecoding();
    }


    public void disableSilenceDetection() {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: disable silence detection");
            return;
        }

        this.recognizer.DisableSilenceDetection();
    }

    public void enableConfidence() {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: enable confidence");
            return;
        }

        this.recognizer.EnableConfidence();
    }

    public float getConfidence() {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: get confidence");
            // After release the method reports 1.0f rather than failing.
            return 1.0f;
        }

        return this.recognizer.GetConfidenceScore();
    }

    public void interruptDecoding() {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: interrupt decoder");
            return;
        }

        // Requests cancellation through NeedCancelDecoding, a different native call from the one
        // cancelDecoding uses.
        this.recognizer.NeedCancelDecoding();
    }

    public void enableEndlessStreaming() {
        if(this.recognizer==null) {
            Logger.debug(TAG, "onlineRecognizer is not available, invalid operation: enableEndlessStreaming");
            return;
        }

        this.recognizer.EnableEndlessStreaming();
    }

    /**
     * Release native resources
     */
    public void release() {
        // A second call sees null and does nothing, so the factory's destroyRecognizer runs at
        // most once per recognizer.
        if(this.recognizer!=null) {
            this.modelHolder.destroyRecognizer(this.recognizer);
            this.recognizer = null;
        }
    }


    /**
     * The listener is non-null here because the constructor throws otherwise.
     */
    @Override
    public void OnSilenceDetected(int position, String message){
        listener.onSilenceDetected(position);
    }

    @Override
    public void OnShortPauseDetected(int position, String message){
        listener.onShortPauseDetected(position);
    }

    @Override
    public void OnPartialResult(String recResult, String parsedResult){
        listener.onPartialResult(recResult, parsedResult);
    }
}
