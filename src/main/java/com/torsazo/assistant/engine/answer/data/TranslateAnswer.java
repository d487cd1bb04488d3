/*
 * Parses a translation as one TranslateInfo object with Void entries. handleParams checks, in
 * order, the object itself, audioUrl, both language objects, origin and target, and normalizes
 * each language object with fillEmpty once it is known to be non-null; any failure throws
 * AssistantException and stops the checks.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;

import java.lang.reflect.Type;

/**
 *  翻译数据.
 */
public class TranslateAnswer extends ClientData<Void, TranslateAnswer.TranslateInfo> {
  public TranslateAnswer(JsonObject data) {
    super("translate_one", data);
  }

  @Override
  protected Type getParamsType() {
    // TranslateInfo binds its generic argument to Void, so the bare class is enough for Gson.
    return TranslateInfo.class;
  }

  @Override
  protected void handleParams( TranslateInfo answer) {
    if (answer == null) {
      throw new AssistantException("failed to query");
    }
    if (Strings.isNullOrEmpty(answer.getAudioUrl())) {
      throw new AssistantException("Icon can't be null");
    }
    // Each language object must exist. fillEmpty then rewrites each of zh and en for which
    // Strings.isNullOrEmpty holds to "".
    if (answer.targetLang == null) {
      throw new AssistantException("TargetLang can't be null");
    }
    // fillEmpty changes the parsed object in place, so targetLang is already normalized even if a
    // later check throws.
    answer.targetLang.fillEmpty();
    if (answer.sourceLang == null) {
      throw new AssistantException("SourceLang can't be null");
    }
    answer.sourceLang.fillEmpty();
    if (Strings.isNullOrEmpty(answer.origin)) {
      throw new AssistantException("Origin can't be null");
    }
    if (Strings.isNullOrEmpty(answer.target)) {
      throw new AssistantException("Target can't be null");
    }
  }

  public static class TranslateInfo extends DetailsData<Void> {
    @SerializedName("audioUrl") private String audioUrl;
    @SerializedName("targetLang") private LanguageText targetLang;
    @SerializedName("sourceLang") private LanguageText sourceLang;
    @SerializedName("target") private String target;
    @SerializedName("origin") private String origin;
    /**
     * transliteration is optional and never checked.
     */
    @SerializedName("transliteration") private String transliteration;

    public String getAudioUrl() {
      return audioUrl;
    }

    public LanguageText getTargetLang() {
      return targetLang;
    }

    public String getTarget() {
      return target;
    }

    public String getOrigin() {
      return origin;
    }

    public String getTransliteration() {
      return transliteration;
    }
  }

  public static class LanguageText {
    @SerializedName("zh") private String zh;
    @SerializedName("en") private String en;

    /**
     * After this call neither zh nor en is null; a null becomes "", an empty value stays empty,
     * and a non-empty one is left unchanged.
     */
    void fillEmpty() {
      if (Strings.isNullOrEmpty(zh)) {
        zh = "";
      }
      if (Strings.isNullOrEmpty(en)) {
        en = "";
      }
    }

    public String getZh() {
      return zh;
    }

    public String getEn() {
      return en;
    }
  }
}
