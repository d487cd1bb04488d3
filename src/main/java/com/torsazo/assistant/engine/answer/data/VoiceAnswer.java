package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.a.c;
import com.google.gson.b.a;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class VoiceAnswer extends ParamsAnswer<VoiceAnswer.VoiceInfo> {
  @RestrictTo
  VoiceAnswer(k data) {
    super("voice_one", data);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    // The anonymous subclass keeps DetailsData<VoiceInfo> as a full generic type.
    return new a<DetailsData<VoiceInfo>>() {}.b();
  }

  @Override @RestrictTo
  protected void validate(VoiceInfo data) {
    String[] mediaUrl = data.getMediaUrl();
    // Both a null array and an empty array are rejected. Elements inside are not checked, so a
    // null url passes.
    if (mediaUrl == null || mediaUrl.length == 0) {
      throw new AssistantException("no [mediaUrl]");
    }
  }

  public static class VoiceInfo {
    @c(a = "mediaUrl") private String[] mediaUrl;

    public String[] getMediaUrl() {
      return this.mediaUrl;
    }
  }
}
