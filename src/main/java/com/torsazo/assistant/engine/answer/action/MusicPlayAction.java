/*
 * Collects up to eight optional music search fields from the extras for a playback request. Each
 * field is set only when its key exists, and only artist and song have getters.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

/**
 * Action to play music.
 *
 */
public class MusicPlayAction extends OnlineAnswer.ClientAction {
    private String artist;
    private String album;
    private String song;
    private String feature;
    private String board;
    private String special;
    private String lyric;
    private String searchKeyWord;

    /**
     * constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public MusicPlayAction() {
        super("com.torsazo.semantic.action.MUSIC.PLAY");
    }

    /**
     * Every key is guarded by has(), so an absent key leaves its field null and extractPart is
     * never called for it. Fields are not reset first, so a second call keeps earlier values for
     * keys the new extras lack.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(JsonObject extrasObject) {
        if (extrasObject.has("artist")) {
            artist = extractPart(extrasObject, "artist");
        }

        if (extrasObject.has("album")) {
            album = extractPart(extrasObject, "album");
        }

        if (extrasObject.has("song")) {
            song = extractPart(extrasObject, "song");
        }

        if (extrasObject.has("feature")) {
            feature = extractPart(extrasObject, "feature");
        }

        if (extrasObject.has("board")) {
            board = extractPart(extrasObject, "board");
        }

        if (extrasObject.has("special")) {
            special = extractPart(extrasObject, "special");
        }

        if (extrasObject.has("lyric")) {
            lyric = extractPart(extrasObject, "lyric");
        }

        // The snake_case JSON key search_key_word feeds the camel-case field.
        if (extrasObject.has("search_key_word")) {
            searchKeyWord = extractPart(extrasObject, "search_key_word");
        }
    }

    public String getArtist() {
        return artist;
    }

    public String getSong() {
        return song;
    }
}
