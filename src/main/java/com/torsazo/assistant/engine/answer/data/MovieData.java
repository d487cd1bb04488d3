/*
 * Parses an answer tagged "movie_one" into a DetailsData of MovieInfo entries. handleEntry
 * requires a name and a story on an entry and throws AssistantException otherwise. MovieInfo
 * exposes its JSON fields through getters. As TextContent its text is the link URL, and getScore
 * turns the score string into a float that falls back to 0.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.data.model.TextContent;

import java.lang.reflect.Type;

public class MovieData extends ParamsAnswer<MovieData.MovieInfo> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    MovieData(JsonObject dataJson) {
        super("movie_one",dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<MovieInfo>>(){}.getType();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(MovieInfo entry) {
        // Name is checked before story, so an entry lacking both reports only the first message.
        if (Strings.isNullOrEmpty(entry.getName())) {
            throw new AssistantException("no [title]");
        }
        if (Strings.isNullOrEmpty(entry.getStory())) {
            throw new AssistantException("no [summary]");
        }
    }

    public static class MovieInfo implements TextContent {
        /**
         * Gson leaves these arrays null when the key is absent, so callers must check before
         * iterating over heroes or directors.
         */
        @SerializedName("heroes") private MoviePerson[] heroes;
        @SerializedName("directors") private MoviePerson[] directors;
        @SerializedName("backgroundUrl") private String backgroundUrl;
        @SerializedName("story") private String story;
        @SerializedName("name") private String name;
        @SerializedName("duration") private String duration;
        @SerializedName("category") private String category;
        @SerializedName("linkUrl") private String linkUrl;
        @SerializedName("id") private String id;
        @SerializedName("tag") private String tag;
        @SerializedName("score") private String score;
        @SerializedName("releaseTime") private String releaseTime;

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public String getStory() {
            return story;
        }

        public String getName() {
            return name;
        }

        public String getDuration() {
            return duration;
        }

        public String getCategory() {
            return category;
        }

        /**
         * The TextContent text of a movie is its linkUrl, not its story or name.
         */
        @Override
        public String getText() {
            return this.linkUrl;
        }

        public String getTag() {
            return tag;
        }

        public MoviePerson[] getHeroes() {
            return heroes;
        }

        public MoviePerson[] getDirectors() {
            return directors;
        }

        /**
         * Returns 0 for a null score and also for a string that does not parse. For example "8.5"
         * gives 8.5f, while "8.x" throws NumberFormatException, which is caught, and 0 is
         * returned.
         */
        public float getScore() {
            float s = 0;
            try {
                s = this.score == null ? 0 : Float.parseFloat(this.score);
            } catch (NumberFormatException e) {
                //It should be '0f' for nothing.
            }
            return s;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Public fields filled by Gson from "enName" and "name"; either may be null, since nothing
     * checks them.
     */
    public static class MoviePerson {
        @SerializedName("enName") public String enName;
        @SerializedName("name") public String name;
    }
}
