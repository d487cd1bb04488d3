/*
 * Receives recognition events: partial, final and general results, numeric errors, remote-side
 * silence and cancellation.
 */
package com.torsazo.speech;

public interface RecognitionEventListener {
    public void onResult(String result);
    public void onPartialResult(String partialResult);
    public void onFinalResult(String finalResult);
    public void onError(int error);
    public void onRemoteSilence();
    public void onCancel();
    }
