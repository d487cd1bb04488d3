/*
 * Subclass whose OnHotwordDetected override, called back from native code, records that a
 * detection happened and its frame index. Both values stay set until clearHotwordDetectorState()
 * resets them to false and 0.
 */
package com.torsazo.be.speech.hotword.jni;

public class HotwordEventListener extends HotwordEventInterface {
    private boolean hasHotwordDetected = false;
    private int detectedFrame = 0;

    @Override
    public void OnHotwordDetected(int nFrameIndex, String pAsrText) {
        detectedFrame = nFrameIndex;
        hasHotwordDetected = true;
    }

    public boolean hasHotwordDetected() {
        return hasHotwordDetected;
    }

    public int getDetectedFrame() {
        return detectedFrame;
    }

    public void clearHotwordDetectorState() {
        hasHotwordDetected = false;
        detectedFrame = 0;
    }
}
