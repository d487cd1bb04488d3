package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.b.a;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * 餐馆类答案.
 */
public class RestaurantAnswer extends ParamsAnswer<RestaurantAnswer.RestaurantInfo> {
  @RestrictTo
  RestaurantAnswer(k data) {
    super("restaurant_one", data);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    return new a<DetailsData<RestaurantInfo>>() {}.b();
  }

  @Override @RestrictTo
  protected void validate(RestaurantInfo data) {
    if (q.a(data.getTitle())) {
      throw new AssistantException("no [title]");
    }
    // getText and getImgUrl come from PoiData.PoiItem. The messages call them webPageUrl and
    // imageUrl rather than using the getter names.
    if (q.a(data.getText())) {
      throw new AssistantException("no [webPageUrl]");
    }
    if (q.a(data.getImgUrl())) {
      throw new AssistantException("no [imageUrl]");
    }
    // Score must lie in 0..5 inclusive: 0 and 5 pass, while -1 and 6 are rejected.
    if (data.getScore() < 0 || data.getScore() > 5) {
      throw new AssistantException("invalid [score]");
    }
  }

  public static class RestaurantInfo extends PoiData.PoiItem {
    @c(a = "labels") private int[] labels;

    public int[] getLabels() {
      return labels;
    }
  }
}
