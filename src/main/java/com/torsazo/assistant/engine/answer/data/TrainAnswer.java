package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.a.c;
import com.google.gson.b.a;
import com.google.gson.k;

import java.lang.reflect.Type;

/**
 * 火车票信息.
 */
public class TrainAnswer extends TransportAnswerBase<TrainAnswer.TrainInfo> {
  @RestrictTo
  TrainAnswer(k data) {
    super("train_one", data);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    // The anonymous subclass keeps the full generic type DetailsData<TrainInfo>, which a class
    // literal cannot express.
    return new a<DetailsData<TrainInfo>>() {}.b();
  }

  @Override @RestrictTo
  protected void validate(TrainInfo data) {
    // Only the shared transport checks apply. ticketStatus and linkUrl may be missing.
    super.validate(data);
  }

  public static class TrainInfo extends TransportInfo {
    /**
     * number serves as the name, and startStation and endStation serve as the stations, so a train
     * without a number fails validation.
     */
    @c(a = "number") private String number;
    @c(a = "departureCity") private String departureCity;
    @c(a = "destinationCity") private String destinationCity;
    @c(a = "startStation") private String startStation;
    @c(a = "endStation") private String endStation;
    @c(a = "startDate") private String startDate;
    @c(a = "startTime") private String startTime;
    @c(a = "endTime") private String endTime;
    @c(a = "duration") private String duration;
    @c(a = "linkUrl") private String linkUrl;
    @c(a = "ticketStatus") private String ticketStatus;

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

    public String getTicketStatus() {
      return ticketStatus;
    }
  }
}
