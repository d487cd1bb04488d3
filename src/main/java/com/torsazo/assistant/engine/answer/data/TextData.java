package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.Answer2;

import java.lang.reflect.Type;

/**
 * Schema: text_one.
 */
public class TextData
    extends Answer2.ClientData<Void, TextData.TextParams> {
  @RestrictTo
  TextData(k gson) {
    super("text_one", gson);
  }

  @RestrictTo
  @Override
  protected Type getParamsType() {
    return TextParams.class;
  }

  @RestrictTo
  @Override
  protected void validate(TextParams params) {
    // Content is the only required field. linkUrl may be null or empty.
    if (Strings.isNullOrEmpty(params.getContent())) {
      throw new AssistantException("no [content]");
    }
  }

  public static class TextParams extends DetailsData<Void>
      implements LinkHolder.TextProvider {
    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("content")
    private String content;

    /**
     * For LinkHolder.TextProvider this returns linkUrl, not content, so link handling sees the
     * URL.
     */
    @Override
    public String getText() {
      return linkUrl;
    }

    public String getContent() {
      return content;
    }
  }
}
