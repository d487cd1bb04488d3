/*
 * Parses train ticket answers into TrainInfo entries and validates them through
 * TransportAnswerBase. TrainInfo maps its own JSON keys onto the TransportInfo getters, for
 * example number to getName and startStation to getFromStation, so all nine of those must be
 * non-empty, while linkUrl and ticketStatus are never checked.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * 火车票信息.
 */
public class TrainAnswer extends TransportAnswerBase<TrainAnswer.TrainInfo> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  TrainAnswer(JsonObject data) {
    super("train_one", data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    // The anonymous TypeToken keeps TrainInfo as the generic argument, so Gson builds TrainInfo
    // entries rather than maps.
    return new TypeToken<DetailsData<TrainInfo>>() {}.getType();
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleEntry(TrainInfo data) {
    // Only the inherited checks run; for example, an entry with every field set but an empty
    // duration fails on the last check, with no [duration].
    super.handleEntry(data);
  }

  public static class TrainInfo extends TransportInfo {
    @SerializedName("number") private String number;
    @SerializedName("departureCity") private String departureCity;
    @SerializedName("destinationCity") private String destinationCity;
    @SerializedName("startStation") private String startStation;
    @SerializedName("endStation") private String endStation;
    @SerializedName("startDate") private String startDate;
    @SerializedName("startTime") private String startTime;
    @SerializedName("endTime") private String endTime;
    @SerializedName("duration") private String duration;
    @SerializedName("linkUrl") private String linkUrl;
    @SerializedName("ticketStatus") private String ticketStatus;

    @Override public String getName() {
      return number;
    }

    @Override public String getFromCity() {
      return departureCity;
    }

    @Override public String getToCity() {
      return destinationCity;
    }

    @Override public String getFromStation() {
      return startStation;
    }

    @Override public String getToStation() {
      return endStation;
    }

    @Override public String getFromDate() {
      return startDate;
    }

    @Override public String getFromTime() {
      return startTime;
    }

    @Override public String getToTime() {
      return endTime;
    }

    @Override public String getDuration() {
      return duration;
    }

    @Override public String getText() {
      return linkUrl;
    }

    /**
     * ticketStatus has no TransportInfo counterpart and may be null.
     */
    public String getTicketStatus() {
      return ticketStatus;
    }
  }
}
