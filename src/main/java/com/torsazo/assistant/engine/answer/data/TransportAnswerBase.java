package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.q;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;

/**
 * Shared base for flight and train answers. ET supplies the nine getters that validate requires.
 */
public abstract class TransportAnswerBase<ET extends TransportAnswerBase.TransportInfo> extends ParamsAnswer<ET> {
  @RestrictTo
  TransportAnswerBase(String type, k data) {
    super(type, data);
  }

  @Override @RestrictTo
  protected void validateParams(DetailsData<ET> result) {
    // Null params fail here, so the super.validateParams call never receives null.
    if (result == null) {
      throw new AssistantException("failed to parse [params]");
    }
    super.validateParams(result);
  }

  @Override @RestrictTo
  protected void validate(ET data) {
    // All nine TransportInfo fields are mandatory and are checked in declaration order. The first
    // one q.a rejects ends validation.
    if (q.a(data.getName())) {
      throw new AssistantException("no [name]");
    }
    if (q.a(data.getFromCity())) {
      throw new AssistantException("no [fromCity]");
    }
    if (q.a(data.getToCity())) {
      throw new AssistantException("no [toCity]");
    }
    if (q.a(data.getFromStation())) {
      throw new AssistantException("no [fromStation]");
    }
    if (q.a(data.getToStation())) {
      throw new AssistantException("no [toStation]");
    }
    if (q.a(data.getFromDate())) {
      throw new AssistantException("no [fromDate]");
    }
    if (q.a(data.getFromTime())) {
      throw new AssistantException("no [fromTime]");
    }
    if (q.a(data.getToTime())) {
      throw new AssistantException("no [toTime]");
    }
    if (q.a(data.getDuration())) {
      throw new AssistantException("no [duration]");
    }
  }

  /**
   * Subclasses map their own JSON names onto these getters. getText comes from
   * LinkHolder.TextProvider and is not validated here.
   */
  public static abstract class TransportInfo implements LinkHolder.TextProvider {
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
