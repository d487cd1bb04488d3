package com.torsazo.speech.util;

/**
 * Debug switch of the SDK: on when SpeechConfig.debugEnabled is set.
 */
public class DebugFlags {
    public static boolean isDebug() {
        return SpeechConfig.debugEnabled;
    }
}
