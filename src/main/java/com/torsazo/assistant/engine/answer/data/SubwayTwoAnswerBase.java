package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;

/**
 * Shared base for station answers. Subclasses supply the type string and getParamsType, and ET
 * must extend SubwayStationInfo so validate can read its getters.
 */
public abstract class SubwayTwoAnswerBase<ET extends SubwayTwoAnswerBase.SubwayStationInfo> extends ParamsAnswer<ET> {
  @RestrictTo
  SubwayTwoAnswerBase(String type, k data) {
    super(type, data);
  }

  @Override
  @RestrictTo
  protected void validate(ET data) {
    // Checks run in field order and the first failure wins. content and lines are never checked,
    // so either may be null.
    if (q.a(data.getName())) {
      throw new AssistantException("no [name]");
    }
    if (q.a(data.getLinePrompt())) {
      throw new AssistantException("no [linePrompt]");
    }
    if (q.a(data.getDistance())) {
      throw new AssistantException("no [distance]");
    }
    if (q.a(data.getAddress())) {
      throw new AssistantException("no [address]");
    }
  }

  /**
   * One line serving a station. None of its fields is validated.
   */
  public static class SubwayLine {
    @c(a = "name") public String name;
    @c(a = "startStation") public String startStation;
    @c(a = "endStation") public String endStation;
    @c(a = "time") public String time;
  }

  public static class SubwayStationInfo {
    @c(a = "name") private String name;
    @c(a = "linePrompt") private String linePrompt;
    @c(a = "distance") private String distance;
    @c(a = "address") private String address;
    @c(a = "lines") private SubwayLine[] lines;
    @c(a = "content") private String content;

    public String getName() {
      return name;
    }

    public String getLinePrompt() {
      return linePrompt;
    }

    public String getContent() {
      return content;
    }

    public String getDistance() {
      return distance;
    }

    public String getAddress() {
      return address;
    }

    public SubwayLine[] getLines() {
      return lines;
    }
  }
}
