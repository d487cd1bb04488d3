/*
 * Parses an answer tagged "movie_schedule" into a DetailsData of MovieSchedule entries. Each entry
 * ties one movie to one cinema and date and carries an array of ShowTime items. handleEntry
 * requires only the movie name, so the cinema fields, date, link and items may be absent. As
 * TextContent an entry's text is its link URL.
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

public class MovieScheduleData extends ParamsAnswer<MovieScheduleData.MovieSchedule> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    MovieScheduleData(JsonObject dataJson) {
        super("movie_schedule", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<MovieSchedule>>(){}.getType();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(MovieSchedule entry) {
        // Movie name is the only required field; the date, cinema and items are not checked here.
        if (Strings.isNullOrEmpty(entry.getMovieName())) {
            throw new AssistantException("no [movie name]");
        }
    }

    public static class MovieSchedule implements TextContent{
        @SerializedName("date") private String date;
        @SerializedName("cinemaId") private String cinemaId;
        @SerializedName("cinemaName") private String cinemaName;
        @SerializedName("linkUrl") private String linkUrl;
        @SerializedName("movieId") private String movieId;
        @SerializedName("movieName") private String movieName;
        /**
         * Null when the key is missing and possibly empty, because no check enforces at least one
         * show time.
         */
        @SerializedName("items") private ShowTime[] items;

        public String getDate() {
            return date;
        }

        public String getCinemaId() {
            return cinemaId;
        }

        public String getCinemaName() {
            return cinemaName;
        }

        /**
         * The TextContent text is the schedule's linkUrl.
         */
        @Override
        public String getText() {
            return linkUrl;
        }

        public String getMovieId() {
            return movieId;
        }

        public String getMovieName() {
            return movieName;
        }

        public ShowTime[] getItems() {
            return items;
        }
    }

    /**
     * One show time with price, time and tag kept as raw strings. None of them is parsed or
     * validated, so all three may be null.
     */
    public static class ShowTime {
        @SerializedName("price") private String price;
        @SerializedName("time") private String time;
        @SerializedName("tag") private String tag;

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public String getTag() {
            return tag;
        }
    }
}
