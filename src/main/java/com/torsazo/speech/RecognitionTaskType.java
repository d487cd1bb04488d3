package com.torsazo.speech;

/**
 * Kind of recognition task SpeechRecognizer runs.
 */
public enum RecognitionTaskType {
    ONLINE,
    OFFLINE,
    CONTACT,
    MULTI_KEYWORDS,
    MIX,
    RECORD_ONLY
}
