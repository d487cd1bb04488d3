package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Subway Two answer.
 */
public class SubwayTwoAnswer extends SubwayTwoAnswerBase<SubwayTwoAnswerBase.SubwayStationInfo> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  SubwayTwoAnswer(JsonObject data) {
    super("subway_two", data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    // Entries are plain SubwayStationInfo objects, checked by the handleEntry inherited from
    // SubwayTwoAnswerBase.
    return new TypeToken<DetailsData<SubwayStationInfo>>() {}.getType();
  }
}
