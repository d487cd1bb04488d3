/*
 * Parses a recipe answer into RecipeInfo entries and checks each one: the name must be non-empty,
 * and if a source array is present, each source in it must be non-null with a non-empty key.
 * RecipeInfo exposes url as its TextContent text.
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

public class RecipeAnswer extends ParamsAnswer<RecipeAnswer.RecipeInfo> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  RecipeAnswer(JsonObject response) {
    super("recipe_one", response);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    return new TypeToken<DetailsData<RecipeInfo>>() {}.getType();
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleEntry(RecipeInfo params) {
    if (Strings.isNullOrEmpty(params.getName())) {
      throw new AssistantException("no [title]");
    }
    RecipeInfo.RecipeSource[] sources = params.getSources();
    // A missing or empty source array is accepted; only present elements are checked. For example,
    // sources of [{key:"a"}, null] fail on the second element.
    if (sources != null && sources.length > 0) {
      for (int i = 0; i < params.getSources().length; i++) {
        if (sources[i] == null || Strings.isNullOrEmpty(sources[i].key)) {
          throw new AssistantException("source is null");
        }
      }
    }
  }

  public static class RecipeInfo implements TextContent {
    /**
     * These fields are package-private, so code in this package may read them directly as well as
     * through the getters.
     */
    @SerializedName("name") String name;
    @SerializedName("url") String url;
    @SerializedName("source") RecipeSource[] sources;

    public static class RecipeSource {
      @SerializedName("key") public String key;
    }

    public String getName() {
      return name;
    }

    public RecipeSource[] getSources() {
      return sources;
    }

    @Override public String getText() {
      return url;
    }

  }
}
