package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.b.a;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * 搜索结果.
 */
public class SearchAnswer extends ParamsAnswer<SearchAnswer.SearchInfo> {
  @RestrictTo
  SearchAnswer(k data) {
    super("search_one", data);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    // The anonymous subclass keeps the full generic type DetailsData<SearchInfo>, which a class
    // literal cannot express.
    return new a<DetailsData<SearchInfo>>() {}.b();
  }

  @Override @RestrictTo
  protected void validate(SearchInfo data) {
    if (q.a(data.getTitle())) {
      throw new AssistantException("no [title]");
    }
    // getText returns linkUrl, so this message names it webPageUrl. Both the title and the link
    // are required.
    if (q.a(data.getText())) {
      throw new AssistantException("no [webPageUrl]");
    }
  }

  public static class SearchInfo implements LinkHolder.TextProvider {
    @c(a = "title") private String title;
    @c(a = "linkUrl") private String linkUrl;

    public String getTitle() {
      return title;
    }

    @Override public String getText() {
      return linkUrl;
    }

  }
}
