package com.torsazo.assistant.engine;

/**
 * Selects the recognizer (mode) and grammar (params) for one online listening request.
 */
public class SpeechRequest {
    public String mode;
    public String params;
}
