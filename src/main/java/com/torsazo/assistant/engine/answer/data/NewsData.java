/*
 * Parses an answer tagged "news_one" into a DetailsData of NewsItem entries. handleEntry requires
 * only a title. The summary, images, tags, source and date are optional. As TextContent an item's
 * text is its browserUrl.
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

public class NewsData extends ParamsAnswer<NewsData.NewsItem> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    NewsData(JsonObject dataJson) {
        super("news_one", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<NewsItem>>(){}.getType();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(NewsItem entry) {
        // Title is the only required field, so an item with nothing but a title is accepted.
        if (Strings.isNullOrEmpty(entry.getTitle())) {
            throw new AssistantException("no [title]");
        }
    }

    public static class NewsItem implements TextContent {
        @SerializedName("title") private String title;
        @SerializedName("summary") private String summary;
        /**
         * images and tags stay null, not empty, when their keys are missing.
         */
        @SerializedName("images") private String[] images;
        @SerializedName("browserUrl") private String browserUrl;
        @SerializedName("tags") private String[] tags;
        @SerializedName("source") private String source;
        /**
         * Starts at 0, so a 0 from getPublishDate means the key was absent or was sent as 0.
         */
        @SerializedName("publishDate") private long publishDate = 0;

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String[] getImages() {
            return images;
        }

        public String[] getTags() {
            return tags;
        }

        /**
         * The TextContent text is the browser URL of the article.
         */
        @Override
        public String getText() {
            return browserUrl;
        }

        public String getSource() {
            return source;
        }

        public long getPublishDate() {
            return publishDate;
        }
    }
}
