/*
 * Validates a "text_one" answer. getParamsType names TextParams directly, handleParams requires
 * non-empty content, and TextParams also serves as a TextContent.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.data.model.TextContent;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.lang.reflect.Type;

/**
 * Schema: text_one.
 */
public class TextData
    extends OnlineAnswer.ClientData<Void, TextData.TextParams> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  TextData(JsonObject gson) {
    super("text_one", gson);
  }

  /**
   * A class literal is enough because TextParams extends DetailsData<Void> and has no type
   * variable of its own.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected Type getParamsType() {
    return TextParams.class;
  }

  /**
   * Only content is required; linkUrl, which getText returns, may still be null or empty after
   * this passes.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected void handleParams(TextParams params) {
    if (Strings.isNullOrEmpty(params.getContent())) {
      throw new AssistantException("no [content]");
    }
  }

  public static class TextParams extends DetailsData<Void>
      implements TextContent {
    /**
     * Optional JSON key; its value is what TextContent.getText exposes.
     */
    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("content")
    private String content;

    /**
     * For TextContent this returns linkUrl, not content, so link handling sees the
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
