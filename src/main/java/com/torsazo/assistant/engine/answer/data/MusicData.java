/*
 * Parses an answer tagged "music_one" into SongParams holding MusicTrack entries. MusicTrack maps
 * the JSON keys title, artist, linkUrl and logo onto the SongInfo accessors, and the per-entry
 * check is entirely SongData's.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MusicData extends SongData<MusicData.MusicTrack> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    MusicData(JsonObject dataJson) {
        super("music_one", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<SongParams<MusicTrack>>(){}.getType();
    }

    /**
     * Adds no rule of its own; the track passes or fails on SongData's check alone.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(MusicTrack song) {
        super.handleEntry(song);
    }

    public static class MusicTrack extends SongInfo {
        @SerializedName("title") private String title;
        @SerializedName("artist") private String artist;
        @SerializedName("linkUrl") private String linkUrl;
        @SerializedName("logo") private String logo;

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getArtist() {
            return this.artist;
        }

        /**
         * linkUrl serves as the TextContent text and logo as the image URL, unlike the podcast
         * entries, which use "url" and "image".
         */
        @Override
        public String getText() {
            return linkUrl;
        }

        @Override
        public String getImageUrl() {
            return logo;
        }
    }
}
