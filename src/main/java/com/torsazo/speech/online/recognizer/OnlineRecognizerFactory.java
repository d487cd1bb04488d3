/*
 * Maps a RecognizerType to its AbstractRecognizer subclass. ASR, VOICE_INPUT, SEMANTIC and ONEBOX
 * each build one recognizer. RECORDING_ONLY falls to the default branch, which logs and returns
 * null, so callers must check the result. Subclass constructors can throw for a missing appKey or
 * an unsupported audio band.
 */
package com.torsazo.speech.online.recognizer;

import android.util.Log;

import com.torsazo.speech.RecognizerParams;

public class OnlineRecognizerFactory {
    private static final String TAG = "[SpeechSDK]" + OnlineRecognizerFactory.class.getSimpleName();

    public static enum RecognizerType {
        ASR,
        VOICE_INPUT,
        SEMANTIC,
        ONEBOX,
        RECORDING_ONLY
    }

    public static AbstractRecognizer create(RecognizerType type, RecognizerParams params) {
        AbstractRecognizer createdRecognizer = null;
        switch (type) {
            case ASR:
                createdRecognizer = new AsrRecognizer(params);
                break;
            case VOICE_INPUT:
                createdRecognizer = new DictationRecognizer(params);
                break;
            case SEMANTIC:
                createdRecognizer = new SemanticRecognizer(params);
                break;
            case ONEBOX:
                createdRecognizer = new OneboxRecognizer(params);
                break;
            // Reached by RECORDING_ONLY; createdRecognizer stays null.
            default:
                Log.e(TAG, "Unsupported recognizer type " + type + "is requested");
                break;
        }

        return createdRecognizer;
    }
}
