package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.b.a;
import com.google.gson.k;

import java.lang.reflect.Type;

/**
 * Subway Two answer.
 */
public class SubwayTwoAnswer extends SubwayTwoAnswerBase<SubwayTwoAnswerBase.SubwayStationInfo> {
  @RestrictTo
  SubwayTwoAnswer(k data) {
    super("subway_two", data);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    // Entries are plain SubwayStationInfo objects, checked by the validate inherited from
    // SubwayTwoAnswerBase.
    return new a<DetailsData<SubwayStationInfo>>() {}.b();
  }
}
