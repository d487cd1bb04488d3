/*
 * Parses an answer tagged "podcast_one" into SongParams holding PodcastEpisode entries.
 * parseExtras moves the "podcast_detail" array to the "details" key. PodcastEpisode maps title,
 * artist, url and image onto the SongInfo accessors, and the per-entry check is SongData's alone.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PodcastData extends SongData<PodcastData.PodcastEpisode> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    PodcastData(JsonObject dataJson) {
        super("podcast_one", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void parseExtras(JsonObject data) {
        // Put "podcast_detail" under "details"
        JsonElement field = data.remove("podcast_detail");
        // When present, the array replaces any "details" value already there; when absent, nothing
        // changes.
        if (field != null) {
            data.add("details", field);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        // The TypeToken subclass keeps the PodcastEpisode type argument, which Class objects lose
        // through erasure.
        return new TypeToken<SongParams<PodcastEpisode>>(){}.getType();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(PodcastEpisode song) {
        super.handleEntry(song);
    }

    public static class PodcastEpisode extends SongInfo {
        @SerializedName("title") private String title;
        @SerializedName("artist") private String artist;
        @SerializedName("url") private String url;
        @SerializedName("image") private String image;

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getArtist() {
            return this.artist;
        }

        /**
         * The episode's "url" key serves as its TextContent text and "image" as its image URL.
         */
        @Override
        public String getText() {
            return url;
        }

        @Override
        public String getImageUrl() {
            return image;
        }
    }
}
