/*
 * Holds the options for the assistant engine as a plain mutable object. The callback looper and
 * app key are fixed at construction. Every other option has a default and a setter that stores the
 * value without any range or null check. Nothing here checks combinations of flags, such as answer
 * TTS being on while TTS is off.
 */
package com.torsazo.assistant.engine;

import android.media.AudioManager;
import android.os.Looper;

/**
 * Settings that AssistantEngine.init takes. Listener callbacks run on the callback looper.
 */
public class EngineSettings {
    /**
     * Both are final and have no setter, so a different looper or key needs a new settings object.
     */
    private final Looper callbackLooper;
    private final String appKey;
    /**
     * Hotword detection starts off, while TTS, answer TTS and auto listen start enabled and
     * interruption starts disabled.
     */
    private boolean hotwordEnabled;
    private boolean ttsEnabled = true;
    private boolean answerTtsEnabled = true;
    private boolean ttsInterruptEnabled;
    private boolean autoListenEnabled = true;
    // true: mixed online and offline recognition; false: online only.
    private boolean environment;
    /**
     * Defaults to 500, and the setter accepts any int, including zero or a negative value.
     */
    private int vadTimeout = 500;
    /**
     * Null until set; no default speaker is chosen here.
     */
    private String ttsSpeaker;
    /**
     * Speed and volume both default to 1.0f and are stored unclamped, so values outside any
     * expected range pass through.
     */
    private float ttsSpeed = 1.0f;
    private float ttsVolume = 1.0f;
    /**
     * Defaults to the music stream; the setter does not check that the value is an AudioManager
     * stream constant.
     */
    private int ttsStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Neither argument is checked for null.
     */
    public EngineSettings(Looper callbackLooper, String appKey) {
        this.callbackLooper = callbackLooper;
        this.appKey = appKey;
    }

    public Looper getCallbackLooper() {
        return callbackLooper;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isHotwordEnabled() {
        return hotwordEnabled;
    }

    public void setHotwordEnabled(boolean hotwordEnabled) {
        this.hotwordEnabled = hotwordEnabled;
    }

    public boolean isTtsEnabled() {
        return ttsEnabled;
    }

    public void setTtsEnabled(boolean ttsEnabled) {
        this.ttsEnabled = ttsEnabled;
    }

    public boolean isAnswerTtsEnabled() {
        return answerTtsEnabled;
    }

    public void setAnswerTtsEnabled(boolean answerTtsEnabled) {
        this.answerTtsEnabled = answerTtsEnabled;
    }

    public boolean isTtsInterruptEnabled() {
        return ttsInterruptEnabled;
    }

    public void setTtsInterruptEnabled(boolean ttsInterruptEnabled) {
        this.ttsInterruptEnabled = ttsInterruptEnabled;
    }

    public boolean isAutoListenEnabled() {
        return autoListenEnabled;
    }

    public void setAutoListenEnabled(boolean autoListenEnabled) {
        this.autoListenEnabled = autoListenEnabled;
    }

    public boolean getEnvironment() {
        return environment;
    }

    public void setEnvironment(boolean environment) {
        this.environment = environment;
    }

    public int getVadTimeout() {
        return vadTimeout;
    }

    public void setVadTimeout(int vadTimeout) {
        this.vadTimeout = vadTimeout;
    }

    public String getTtsSpeaker() {
        return ttsSpeaker;
    }

    public void setTtsSpeaker(String ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }

    public float getTtsSpeed() {
        return ttsSpeed;
    }

    public void setTtsSpeed(float ttsSpeed) {
        this.ttsSpeed = ttsSpeed;
    }

    public float getTtsVolume() {
        return ttsVolume;
    }

    public void setTtsVolume(float ttsVolume) {
        this.ttsVolume = ttsVolume;
    }

    public int getTtsStreamType() {
        return ttsStreamType;
    }

    public void setTtsStreamType(int ttsStreamType) {
        this.ttsStreamType = ttsStreamType;
    }
}
