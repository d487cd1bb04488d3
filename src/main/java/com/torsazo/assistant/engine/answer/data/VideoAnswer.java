/*
 * Parses video results as VideoInfo entries and rejects an entry missing a title, page url or
 * image url, checked in that order; the page url is the url key, returned through the TextContent
 * getText.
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
 * 视频答案.
 */
public class VideoAnswer extends ParamsAnswer<VideoAnswer.VideoInfo> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  VideoAnswer(JsonObject data) {
    super("video_one", data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    return new TypeToken<DetailsData<VideoInfo>>() {}.getType();
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleEntry(VideoInfo data) {
    if (Strings.isNullOrEmpty(data.getTitle())) {
      throw new AssistantException("no [title]");
    }
    // getText returns the url field, so this is the page link check.
    if (Strings.isNullOrEmpty(data.getText())) {
      throw new AssistantException("no [webPageUrl]");
    }
    if (Strings.isNullOrEmpty(data.getImage())) {
      throw new AssistantException("no [imageUrl]");
    }
  }

  /**
   * Gson fills the three fields by JSON key; any absent key leaves its field null, which
   * handleEntry then rejects.
   */
  public static class VideoInfo implements TextContent {
    @SerializedName("title") private String title;
    @SerializedName("url") private String url;
    @SerializedName("image") private String image;

    public String getTitle() {
      return title;
    }

    @Override public String getText() {
      return url;
    }

    public String getImage() {
      return image;
    }
  }
}
