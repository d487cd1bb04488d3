package com.torsazo.assistant.engine.answer;

/**
 * Base of the engine's answers: the text to speak and whether a reply is expected.
 */
public class Answer {
    /**
     * Text to speak, SSML or plain; null when there is nothing to say.
     */
    public String getTts() {
        return null;
    }

    /**
     * True when the engine should listen again after the answer is spoken.
     */
    public boolean shouldStartVoice() {
        return false;
    }

    /**
     * True when speaking this answer may be cut short; the engine's settings decide whether it is.
     */
    public boolean isTtsInterruptible() {
        return true;
    }
}
