/*
 * Parses an answer tagged "news_no_view" into a DetailsData of NewsNoViewItem entries. Each entry
 * holds only a title and a publish date, and handleEntry rejects an entry whose title is null or
 * empty.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class NewsNoViewData extends ParamsAnswer<NewsNoViewData.NewsNoViewItem>{
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    NewsNoViewData(JsonObject dataJson) {
        super("news_no_view", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<NewsNoViewItem>>(){}.getType();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(NewsNoViewItem entry) {
        // A null or empty title throws AssistantException; no other field is checked.
        if (Strings.isNullOrEmpty(entry.getTitle())) {
            throw new AssistantException("no [title]");
        }
    }

    public static class NewsNoViewItem {
        @SerializedName("title") private String title;
        /**
         * Starts at 0 and keeps it when the key is absent.
         */
        @SerializedName("publishDate") private long publishDate = 0;

        public String getTitle() {
            return title;
        }
    }
}
