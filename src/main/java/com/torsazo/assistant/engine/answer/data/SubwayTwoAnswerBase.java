/*
 * Holds the shared parsing model and checks for station answers: SubwayStationInfo is the Gson
 * target for a station and its lines, and handleEntry rejects a station missing any of name,
 * linePrompt, distance or address, checked in that order so the first missing one names the error.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;

/**
 * Shared base for station answers. Subclasses supply the type string and getParamsType, and ET
 * must extend SubwayStationInfo so handleEntry can read its getters.
 */
public abstract class SubwayTwoAnswerBase<ET extends SubwayTwoAnswerBase.SubwayStationInfo> extends ParamsAnswer<ET> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  SubwayTwoAnswerBase(String type, JsonObject data) {
    // Passes the subclass's type string and the raw JSON straight to ParamsAnswer.
    super(type, data);
  }

  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleEntry(ET data) {
    if (Strings.isNullOrEmpty(data.getName())) {
      throw new AssistantException("no [name]");
    }
    if (Strings.isNullOrEmpty(data.getLinePrompt())) {
      throw new AssistantException("no [linePrompt]");
    }
    // distance is a string, so only its presence is checked: "0" passes and "" fails.
    if (Strings.isNullOrEmpty(data.getDistance())) {
      throw new AssistantException("no [distance]");
    }
    if (Strings.isNullOrEmpty(data.getAddress())) {
      throw new AssistantException("no [address]");
    }
  }

  /**
   * SubwayLine fields are public, have no getters and are never validated; any of them may be
   * null.
   */
  public static class SubwayLine {
    @SerializedName("name") public String name;
    @SerializedName("startStation") public String startStation;
    @SerializedName("endStation") public String endStation;
    @SerializedName("time") public String time;
  }

  public static class SubwayStationInfo {
    @SerializedName("name") private String name;
    @SerializedName("linePrompt") private String linePrompt;
    @SerializedName("distance") private String distance;
    @SerializedName("address") private String address;
    /**
     * lines and content are optional: handleEntry never reads them, so an entry with no lines
     * still passes.
     */
    @SerializedName("lines") private SubwayLine[] lines;
    @SerializedName("content") private String content;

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
