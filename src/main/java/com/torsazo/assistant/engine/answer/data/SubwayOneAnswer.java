/*
 * Parses subway_one answers into RouteData.RouteItem entries; this class supplies only the type
 * string and the generic DetailsData<RouteItem> type that Gson needs, and all other behaviour is
 * inherited from RouteData.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Subway One answer.
 */
public class SubwayOneAnswer extends RouteData<RouteData.RouteItem> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  SubwayOneAnswer(JsonObject data) {
    super("subway_one", data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    return new TypeToken<DetailsData<RouteData.RouteItem>>() {}.getType();
  }
}
