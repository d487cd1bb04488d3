/*
 * Parses restaurant entries as RestaurantInfo, a PoiItem with an extra labels array, and rejects
 * any entry lacking a title, web page url or image url, or whose score lies outside 0 to 5.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * 餐馆类答案.
 */
public class RestaurantAnswer extends ParamsAnswer<RestaurantAnswer.RestaurantInfo> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  RestaurantAnswer(JsonObject data) {
    super("restaurant_one", data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    return new TypeToken<DetailsData<RestaurantInfo>>() {}.getType();
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleEntry(RestaurantInfo data) {
    if (Strings.isNullOrEmpty(data.getTitle())) {
      throw new AssistantException("no [title]");
    }
    if (Strings.isNullOrEmpty(data.getText())) {
      throw new AssistantException("no [webPageUrl]");
    }
    if (Strings.isNullOrEmpty(data.getImgUrl())) {
      throw new AssistantException("no [imageUrl]");
    }
    // Both bounds are inclusive: scores of 0 and 5 pass, while -1 or 6 fail.
    if (data.getScore() < 0 || data.getScore() > 5) {
      throw new AssistantException("invalid [score]");
    }
  }

  public static class RestaurantInfo extends PoiData.PoiItem {
    /**
     * labels is not validated and stays null when the JSON has no labels key.
     */
    @SerializedName("labels") private int[] labels;

    public int[] getLabels() {
      return labels;
    }
  }
}
