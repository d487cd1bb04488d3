package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.b.a;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * 视频答案.
 */
public class VideoAnswer extends ParamsAnswer<VideoAnswer.VideoInfo> {
  @RestrictTo
  VideoAnswer(k data) {
    super("video_one", data);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    // The anonymous subclass keeps the full generic type DetailsData<VideoInfo>, which a class
    // literal cannot express.
    return new a<DetailsData<VideoInfo>>() {}.b();
  }

  @Override @RestrictTo
  protected void validate(VideoInfo data) {
    if (q.a(data.getTitle())) {
      throw new AssistantException("no [title]");
    }
    // getText returns url, which is reported as webPageUrl. Title, url and image are all required.
    if (q.a(data.getText())) {
      throw new AssistantException("no [webPageUrl]");
    }
    if (q.a(data.getImage())) {
      throw new AssistantException("no [imageUrl]");
    }
  }

  public static class VideoInfo implements LinkHolder.TextProvider {
    @c(a = "title") private String title;
    @c(a = "url") private String url;
    @c(a = "image") private String image;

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
