/*
 * Checks a "current_time_one" answer. getParamsType names CurrentTimeParams, and handleParams
 * requires non-null params with a non-empty city, raising AssistantException otherwise.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.lang.reflect.Type;

/**
 * Schema: current_time_one.
 */
public class CurrentTimeData
    extends OnlineAnswer.ClientData<Void, CurrentTimeData.CurrentTimeParams> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  CurrentTimeData(JsonObject gson) {
    super("current_time_one", gson);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected Type getParamsType() {
    return CurrentTimeParams.class;
  }

  /**
   * A null params object and a null or "" city give different messages, so the two failures can be
   * told apart. A city of " " passes.
   */
  @Override
  protected void handleParams(CurrentTimeParams params) {
    if (params == null) {
      throw new AssistantException("failed to parse [params]");
    }

    if (Strings.isNullOrEmpty(params.getCity())) {
      throw new AssistantException("failed to parse [city]");
    }
  }

  public static class CurrentTimeParams extends DetailsData<Void> {
    @SerializedName("city")
    private String city;

    public String getCity() {
      return city;
    }
  }
}
