package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.b.a;
import com.google.gson.k;

import java.lang.reflect.Type;

/**
 * Subway One answer.
 */
public class SubwayOneAnswer extends RouteData<RouteData.RouteItem> {
  @RestrictTo
  SubwayOneAnswer(k data) {
    super("subway_one", data);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    // Reuses RouteData.RouteItem as the entry type. The anonymous subclass keeps that generic
    // argument available at runtime.
    return new a<DetailsData<RouteData.RouteItem>>() {}.b();
  }
}
