/*
 * Parses an answer tagged "music_two" into SongParams holding VipMusicTrack entries. parseParams
 * is overridden so that the top-level "hasVip" flag is recorded in a public field before SongData
 * parses the params as usual. handleEntry runs SongData's check first and then also requires an
 * audio URL on a track.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class VipMusicData extends SongData<VipMusicData.VipMusicTrack> {
    /**
     * Set only as a side effect of parseParams; false before that call and whenever the key is
     * absent or JSON null.
     */
    public boolean hasVip;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    VipMusicData(JsonObject dataJson) {
        super("music_two", dataJson);
    }

    @Override
    protected SongParams<VipMusicTrack> parseParams(JsonObject data) {
        // Routed through parseVipResponse so the flag is captured on the same path that builds the
        // params.
        return parseVipResponse(data);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<SongParams<VipMusicTrack>>(){}.getType();
    }

    protected SongParams<VipMusicTrack> parseVipResponse(JsonObject data)
    {
        // The key must exist and not be JSON null before getAsBoolean, because Gson's JsonNull
        // throws on getAsBoolean. So {"hasVip": null} gives false and {"hasVip": true} gives true.
        hasVip = data.has("hasVip") && !data.get("hasVip").isJsonNull() && data.get("hasVip").getAsBoolean();
        // Must call super.parseParams: calling parseParams here would re-enter the override above
        // and recurse without end.
        return super.parseParams(data);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(VipMusicTrack track) {
        // SongData's check runs first, so its failure is reported before a missing audio.
        super.handleEntry(track);

        // Audio is required
        if (Strings.isNullOrEmpty(track.getAudio())) {
            throw new AssistantException("no [audio]");
        }
    }

    public static class VipMusicTrack extends SongInfo {
        @SerializedName("title") private String title;
        @SerializedName("artist") private String artist;
        @SerializedName("linkUrl") private String linkUrl;
        @SerializedName("logo") private String logo;
        /**
         * The audio URL is the one field VipMusicTrack adds over MusicTrack's keys, and
         * handleEntry requires it.
         */
        @SerializedName("audio") private String audio;

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getArtist() {
            return this.artist;
        }

        @Override
        public String getText() {
            return linkUrl;
        }

        @Override
        public String getImageUrl() {
            return logo;
        }

        public String getAudio() {
            return audio;
        }
    }
}
