/*
 * Carries one utterance's text plus the settings that TTSPlayer and the synthesizers read. type
 * picks the synthesizer, and priority becomes the AudioTrack stream type. Defaults are priority
 * STREAM_MUSIC, speed 1.0, volume 1.0 and enabled true.
 */
package com.torsazo.speech.tts;

import android.media.AudioManager;

/**
 * Holds the text and synthesis and playback settings for one utterance. type defaults to ONLINE.
 */
public class TTSRequest {

    public CharSequence getText() {
        return text;
    }

    public enum TYPE {
        OFFLINE, ONLINE, ONLINE_ROLLBACK, MIX;
    }

    /**
     * Final and passed in as a String by the constructor, though the getter returns a
     * CharSequence.
     */
    private final CharSequence text;
    private TYPE type = TYPE.ONLINE;
    private String speaker;
    /**
     * TTSPlayer passes this to AudioTrack as the stream type, so it should be an AudioManager
     * stream constant.
     */
    private int priority = AudioManager.STREAM_MUSIC;
    private float speed;
    private float volume = 1.0F;
    /**
     * mandarinSpeaker, convert, scheme, streaming, language and format have no setter here and
     * keep their initial null or false.
     */
    private String mandarinSpeaker;
    private String convert;
    private String scheme;
    private boolean streaming;
    private String language;
    private String format;
    private String tag;
    private String extra;
    /**
     * Backs both isCached and getAppendSilence.
     */
    private boolean cached;
    private boolean enabled = true;

    public TTSRequest(String text) {
        speed = 1.0F;
        this.text = text;
    }

    /**
     * Returns the value given to setSpeaker, or null until it is called.
     */
    public String getVoice() {
        return speaker;
    }

    public TYPE getType() {
        return type;
    }

    /**
     * TTSPlayer.dispatch throws for a null type, since it matches none of its cases.
     */
    public void setType(TYPE type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * TTSPlayer sets this as the AudioTrack volume, so 1.0 means full volume.
     */
    public float getVolume() {
        return volume;
    }

    public String getMandarinSpeaker() {
        return mandarinSpeaker;
    }

    public String getConvert() {
        return convert;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public String getLanguage() {
        return language;
    }

    public String getFormat() {
        return format;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * The engine sets the append-silence flag through setCached.
     */
    public boolean getAppendSilence() {
        return cached;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Set by the assistant engine from its settings.
    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
