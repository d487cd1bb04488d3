package com.torsazo.assistant.engine;

import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.Rank;

/**
 * Receives the engine's dialog events on the callback looper given in EngineSettings.
 */
public interface DialogListener {
    String getName();

    void onError(EngineError error);

    /**
     * The parsed answer together with the raw JSON it came from.
     */
    void onOnlineAnswer(OnlineAnswer answer, String json);

    void onOfflineAnswer(Rank rank);

    void onTtsStart();

    void onTtsEnd();

    void onSpeechRecognition(SpeechResult result);

    void onVolume(double volume);
}
