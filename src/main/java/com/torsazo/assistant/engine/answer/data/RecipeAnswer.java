package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.b.a;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * Recipe answer of type recipe_one. Only the name is required; the url and the sources are
 * optional.
 */
public class RecipeAnswer extends ParamsAnswer<RecipeAnswer.RecipeInfo> {
  @RestrictTo
  RecipeAnswer(k response) {
    super("recipe_one", response);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    // The anonymous subclass keeps the full generic type DetailsData<RecipeInfo>, which a class
    // literal cannot express.
    return new a<DetailsData<RecipeInfo>>() {}.b();
  }

  @Override @RestrictTo
  protected void validate(RecipeInfo params) {
    if (q.a(params.getName())) {
      throw new AssistantException("no [title]");
    }
    RecipeInfo.RecipeSource[] sources = params.getSources();
    // A missing or empty source array is accepted. Once the array is present, a single null entry
    // or rejected key fails the whole answer.
    if (sources != null && sources.length > 0) {
      for (int i = 0; i < params.getSources().length; i++) {
        if (sources[i] == null || q.a(sources[i].key)) {
          throw new AssistantException("source is null");
        }
      }
    }
  }

  public static class RecipeInfo implements LinkHolder.TextProvider {
    @c(a = "name") String name;
    @c(a = "url") String url;
    @c(a = "source") RecipeSource[] sources;

    public static class RecipeSource {
      @c(a = "key") public String key;
    }

    public String getName() {
      return name;
    }

    public RecipeSource[] getSources() {
      return sources;
    }

    /**
     * The link text is the recipe url, not its name.
     */
    @Override public String getText() {
      return url;
    }

  }
}
