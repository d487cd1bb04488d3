package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.data.model.TextContent;

/**
 * Shared base for flight and train answers. ET supplies the nine getters that handleEntry requires.
 */
public abstract class TransportAnswerBase<ET extends TransportAnswerBase.TransportInfo> extends ParamsAnswer<ET> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  TransportAnswerBase(String type, JsonObject data) {
    super(type, data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleParams(DetailsData<ET> result) {
    // Null params fail here, so the super.handleParams call never receives null.
    if (result == null) {
      throw new AssistantException("failed to parse [params]");
    }
    super.handleParams(result);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleEntry(ET data) {
    // All nine TransportInfo fields are mandatory and are checked in declaration order. The first
    // one Strings.isNullOrEmpty rejects ends validation.
    if (Strings.isNullOrEmpty(data.getName())) {
      throw new AssistantException("no [name]");
    }
    if (Strings.isNullOrEmpty(data.getFromCity())) {
      throw new AssistantException("no [fromCity]");
    }
    if (Strings.isNullOrEmpty(data.getToCity())) {
      throw new AssistantException("no [toCity]");
    }
    if (Strings.isNullOrEmpty(data.getFromStation())) {
      throw new AssistantException("no [fromStation]");
    }
    if (Strings.isNullOrEmpty(data.getToStation())) {
      throw new AssistantException("no [toStation]");
    }
    if (Strings.isNullOrEmpty(data.getFromDate())) {
      throw new AssistantException("no [fromDate]");
    }
    if (Strings.isNullOrEmpty(data.getFromTime())) {
      throw new AssistantException("no [fromTime]");
    }
    if (Strings.isNullOrEmpty(data.getToTime())) {
      throw new AssistantException("no [toTime]");
    }
    if (Strings.isNullOrEmpty(data.getDuration())) {
      throw new AssistantException("no [duration]");
    }
  }

  /**
   * Subclasses map their own JSON names onto these getters. getText comes from
   * TextContent and is not validated here.
   */
  public static abstract class TransportInfo implements TextContent {
    public abstract String getName();
    public abstract String getFromCity();
    public abstract String getToCity();
    public abstract String getFromStation();
    public abstract String getToStation();
    public abstract String getFromDate();
    public abstract String getFromTime();
    public abstract String getToTime();
    public abstract String getDuration();
  }
}
