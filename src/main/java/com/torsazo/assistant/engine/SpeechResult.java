package com.torsazo.assistant.engine;

/**
 * A transcript; isPartial is true while the user is still speaking.
 */
public class SpeechResult {
    public final String text;
    public final boolean isPartial;

    public SpeechResult(String text, boolean isPartial) {
        this.text = text;
        this.isPartial = isPartial;
    }

    @Override
    public String toString() {
        return "SpeechResult{text=" + text + ", isPartial=" + isPartial + "}";
    }
}
