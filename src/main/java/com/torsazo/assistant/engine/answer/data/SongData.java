/*
 * Shared validation for song answers. handleParams rejects a null params object and passes the
 * rest on to validateEntries. handleEntry requires a song's title, artist, web page URL (getText)
 * and image URL to be non-empty. Concrete SongInfo subclasses decide where those four values come
 * from.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;
import com.torsazo.assistant.engine.answer.data.model.TextContent;

/**
 * Base class of song info.
 */
public abstract class SongData<E extends SongData.SongInfo>
        extends ClientData<E, SongData.SongParams<E>> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    SongData(String type, JsonObject jsonObject) {
        super(type, jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleParams(SongParams<E> songParams) {
        if (songParams == null) {
            throw new AssistantException("failed to parse [params]");
        }

        validateEntries(songParams);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleEntry(E entry) {
        // Checks stop at the first empty value, in the order title, artist, URL, image, so a song
        // lacking all four reports "no [title]".
        if (Strings.isNullOrEmpty(entry.getTitle())) {
            throw new AssistantException("no [title]");
        }

        if (Strings.isNullOrEmpty(entry.getArtist())) {
            throw new AssistantException("no [artist]");
        }

        // SongInfo uses the TextContent method getText for the web page URL, hence the
        // "webPageUrl" message.
        if (Strings.isNullOrEmpty(entry.getText())) {
            throw new AssistantException("no [webPageUrl]");
        }

        if (Strings.isNullOrEmpty(entry.getImageUrl())) {
            throw new AssistantException("no [imageUrl]");
        }
    }

    /**
     * Subclasses supply the four values that handleEntry requires to be non-empty.
     */
    public abstract static class SongInfo implements TextContent {
        public abstract String getTitle();

        public abstract String getArtist();

        public abstract String getImageUrl();

        /**
         * SongData web page URL.
         * @return web page URL
         */
        @Override
        public abstract String getText();
    }

    /**
     * Fixes DetailsData's entry type to the song type, so params parse into a typed details array.
     */
    public static class SongParams<E> extends DetailsData<E> {
    }

}
