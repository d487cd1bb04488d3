/*
 * Validates a "picture_two" answer. getParamsType describes the payload as DetailsData wrapping
 * PictureParams, and handleEntry requires comment, source, title, url and at least one image.
 * Unlike the other ParamsAnswer subclasses here, it does not call super.handleEntry.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Schema: picture_two.
 */
public class PictureData extends ParamsAnswer<PictureData.PictureParams> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  PictureData(JsonObject gson) {
    super("picture_two", gson);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected Type getParamsType() {
    return new TypeToken<DetailsData<PictureParams>>() {
    }.getType();
  }

  /**
   * Checks stop at the first empty field, so the image list is only looked at when all four
   * strings are present.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected void handleEntry(PictureParams params) {
    if (Strings.isNullOrEmpty(params.getComment())) {
      throw new AssistantException("no [comment]");
    }

    if (Strings.isNullOrEmpty(params.getSource())) {
      throw new AssistantException("no [source]");
    }

    if (Strings.isNullOrEmpty(params.getTitle())) {
      throw new AssistantException("no [Title]");
    }

    if (Strings.isNullOrEmpty(params.getUrl())) {
      throw new AssistantException("no [Url]");
    }

    // Only the list itself is checked: [""] has size 1 and passes, while null or [] throws.
    if (params.getImages() == null || params.getImages().size() == 0) {
      throw new AssistantException("no [images]");
    }
  }

  public static class PictureParams {
    @SerializedName("comment")
    private String comment;

    @SerializedName("source")
    private String source;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    /**
     * Read from a JSON array of strings; Gson leaves the field null when the key is absent.
     */
    @SerializedName("images")
    private List<String> images;

    public String getComment() {
      return comment;
    }

    public String getSource() {
      return source;
    }

    public String getTitle() {
      return title;
    }

    public String getUrl() {
      return url;
    }

    public List<String> getImages() {
      return images;
    }
  }
}
