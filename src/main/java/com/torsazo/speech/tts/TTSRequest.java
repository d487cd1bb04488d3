package com.torsazo.speech.tts;

import android.media.AudioManager;

/**
 * Holds the text and playback settings for one utterance. Only priority, tag, extra and cached
 * have setters, so type stays ONLINE and speed stays 1.0 after construction.
 */
public class TTSRequest {

    public CharSequence getText() {
        return text;
    }

    public enum TYPE {
        OFFLINE, ONLINE, ONLINE_ROLLBACK, MIX;
    }

    private final CharSequence text;
    private TYPE type = TYPE.ONLINE;
    private String speaker;
    /**
     * An AudioManager stream type; TTSPlayer passes it to AudioTrack as the stream type.
     */
    private int priority = AudioManager.STREAM_MUSIC;
    private float speed;
    private String language;
    private String format;
    private String tag;
    private String extra;
    private boolean cached;
    private boolean enabled = true;

    public TTSRequest(String text) {
        // TTSPlayer reads speed as the AudioTrack volume, so 1.0 means full volume.
        speed = 1.0F;
        this.text = text;
    }

    public String getVoice() {
        return speaker;
    }

    public TYPE getType() {
        return type;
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

    public boolean isEnabled() {
        return enabled;
    }
}
