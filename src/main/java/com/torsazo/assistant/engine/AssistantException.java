package com.torsazo.assistant.engine;

/**
 * Thrown when an answer or one of its parts fails to parse or to pass its checks.
 */
public class AssistantException extends RuntimeException {
    public AssistantException(String message) {
        super(message);
    }

    public AssistantException(String message, Throwable cause) {
        super(message, cause);
    }
}
