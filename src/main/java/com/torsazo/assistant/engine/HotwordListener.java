package com.torsazo.assistant.engine;

/**
 * Receives hotword events on the callback looper given in EngineSettings.
 */
public interface HotwordListener {
    String getId();

    void onError(EngineError error);

    void onHotwordDetected(HotwordEvent event);
}
