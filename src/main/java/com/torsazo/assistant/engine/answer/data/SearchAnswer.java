/*
 * Parses search results as SearchInfo entries, each a title plus a link, and rejects an entry
 * whose title or link is null or empty; the link is reached through getText, the TextContent
 * accessor.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.data.model.TextContent;

import java.lang.reflect.Type;

/**
 * 搜索结果.
 */
public class SearchAnswer extends ParamsAnswer<SearchAnswer.SearchInfo> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  SearchAnswer(JsonObject data) {
    super("search_one", data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    return new TypeToken<DetailsData<SearchInfo>>() {}.getType();
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleEntry(SearchInfo data) {
    if (Strings.isNullOrEmpty(data.getTitle())) {
      throw new AssistantException("no [title]");
    }
    // getText returns linkUrl, so this is the link check even though the message names webPageUrl.
    if (Strings.isNullOrEmpty(data.getText())) {
      throw new AssistantException("no [webPageUrl]");
    }
  }

  /**
   * Gson fills title and linkUrl by key; both stay null when their key is missing.
   */
  public static class SearchInfo implements TextContent {
    @SerializedName("title") private String title;
    @SerializedName("linkUrl") private String linkUrl;

    public String getTitle() {
      return title;
    }

    @Override public String getText() {
      return linkUrl;
    }

  }
}
