/*
 * Parses voice answers whose entries carry a mediaUrl string array, and rejects an entry whose
 * array is missing or empty.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class VoiceAnswer extends ParamsAnswer<VoiceAnswer.VoiceInfo> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  VoiceAnswer(JsonObject data) {
    super("voice_one", data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    return new TypeToken<DetailsData<VoiceInfo>>() {}.getType();
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleEntry(VoiceInfo data) {
    String[] mediaUrl = data.getMediaUrl();
    // Only the array itself is checked: an array holding a single empty string, such as [""],
    // still passes.
    if (mediaUrl == null || mediaUrl.length == 0) {
      throw new AssistantException("no [mediaUrl]");
    }
  }

  public static class VoiceInfo {
    /**
     * The getter returns this array itself, not a copy.
     */
    @SerializedName("mediaUrl") private String[] mediaUrl;

    public String[] getMediaUrl() {
      return this.mediaUrl;
    }
  }
}
