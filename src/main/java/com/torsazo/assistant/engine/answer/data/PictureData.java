package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.k;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Schema: picture_two.
 */
public class PictureData extends ParamsAnswer<PictureData.PictureParams> {
  @RestrictTo
  PictureData(k gson) {
    super("picture_two", gson);
  }

  @RestrictTo
  @Override
  protected Type getParamsType() {
    return new TypeToken<DetailsData<PictureParams>>() {
    }.getType();
  }

  @RestrictTo
  @Override
  protected void validate(PictureParams params) {
    // This checks the answer's contents, not params. A null or zero-length array fails before any
    // params field is looked at.
    if (answer.getContents() == null || answer.getContents().length == 0) {
      throw new AssistantException("no [content]");
    }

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

    // A null or empty list is rejected, but individual entries are not checked, so a list holding
    // one empty string passes.
    if (params.getImages() == null || params.getImages().size() == 0) {
      throw new AssistantException("no [images]");
    }
  }

  /**
   * Plain class, not a DetailsData subclass. The wrapper comes from the TypeToken in
   * getParamsType.
   */
  public static class PictureParams {
    @SerializedName("comment")
    private String comment;

    @SerializedName("source")
    private String source;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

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
