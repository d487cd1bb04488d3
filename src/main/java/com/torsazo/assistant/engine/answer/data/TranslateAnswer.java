package com.torsazo.assistant.engine.answer.data;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.ClientData;

import java.lang.reflect.Type;

/**
 *  翻译数据.
 */
public class TranslateAnswer extends ClientData<Void, TranslateAnswer.TranslateInfo> {
  public TranslateAnswer(k data) {
    super("translate_one", data);
  }

  @Override
  protected Type getParamsType() {
    return TranslateInfo.class;
  }

  @Override
  protected void validateParams( TranslateInfo answer) {
    if (answer == null) {
      throw new AssistantException("failed to query");
    }
    if (q.a(answer.getAudioUrl())) {
      throw new AssistantException("Icon can't be null");
    }
    // Each language object must exist. fillEmpty then rewrites each of zh and en for which q.a
    // holds to "".
    if (answer.targetLang == null) {
      throw new AssistantException("TargetLang can't be null");
    }
    // This mutates the parsed object in place. targetLang is filled even if a later check throws.
    answer.targetLang.fillEmpty();
    if (answer.sourceLang == null) {
      throw new AssistantException("SourceLang can't be null");
    }
    answer.sourceLang.fillEmpty();
    // origin and target are required; transliteration is optional.
    if (q.a(answer.origin)) {
      throw new AssistantException("Origin can't be null");
    }
    if (q.a(answer.target)) {
      throw new AssistantException("Target can't be null");
    }
  }

  public static class TranslateInfo extends DetailsData<Void> {
    @c(a = "audioUrl") private String audioUrl;
    @c(a = "targetLang") private LanguageText targetLang;
    @c(a = "sourceLang") private LanguageText sourceLang;
    @c(a = "target") private String target;
    @c(a = "origin") private String origin;
    @c(a = "transliteration") private String transliteration;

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
    @c(a = "zh") private String zh;
    @c(a = "en") private String en;

    /**
     * Mutates this object. Validation calls it once for each language.
     */
    void fillEmpty() {
      if (q.a(zh)) {
        zh = "";
      }
      if (q.a(en)) {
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
