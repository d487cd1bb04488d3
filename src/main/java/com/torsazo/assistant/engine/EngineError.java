package com.torsazo.assistant.engine;

/**
 * An engine error. Codes: 1 speech output failed, 2 no speech, 3 no network, 4 network or server
 * failure, 5 answer not understood.
 */
public class EngineError {
    public final int code;
    public final String message;

    public EngineError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Maps a speech SDK error code to an engine code. SDK codes: 0 server error, 1 no connection,
     * 2 no network, 3 I/O failure, 4 no speech, 5 invalid input.
     */
    public static int codeFromSpeechError(int speechError) {
        switch (speechError) {
            case 2:
                return 3;
            case 4:
                return 2;
            case 5:
                return 5;
            default:
                return 4;
        }
    }

    @Override
    public String toString() {
        return "EngineError{code=" + code + ", message=" + message + "}";
    }
}
