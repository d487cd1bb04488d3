package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.a.c;
import com.google.gson.b.a;
import com.google.gson.k;

import java.lang.reflect.Type;

/**
 * 飞机航班信息.
 */
public class FlightAnswer extends TransportAnswerBase<FlightAnswer.FlightInfo> {
  @RestrictTo
  FlightAnswer(k data) {
    super("flight_one", data);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    // The anonymous subclass keeps the full generic type DetailsData<FlightInfo>, which a class
    // literal cannot express.
    return new a<DetailsData<FlightInfo>>() {}.b();
  }

  @Override @RestrictTo
  protected void validate(FlightInfo data) {
    // Only the shared transport checks apply. flightNo, price, airline and linkUrl are not
    // required.
    super.validate(data);
  }

  /**
   * 航班实体.
   */
  public static class FlightInfo extends TransportInfo {
    /**
     * Flight names map onto TransportInfo as follows: flightName is the name, departureCity and
     * destinationCity are the cities, from and to are the stations, and departureDate is the date.
     */
    @c(a = "flightName") private String flightName;
    @c(a = "flightNo") private String flightNo;
    @c(a = "departureCity") private String departureCity;
    @c(a = "destinationCity") private String destinationCity;
    @c(a = "from") private String from;
    @c(a = "to") private String to;
    @c(a = "departureDate") private String departureDate;
    @c(a = "startTime") private String startTime;
    @c(a = "endTime") private String endTime;
    @c(a = "duration") private String duration;
    @c(a = "price") private String price;
    @c(a = "airline") private String airline;
    @c(a = "linkUrl") private String linkUrl;

    @Override public String getName() {
      return flightName;
    }

    @Override public String getFromCity() {
      return departureCity;
    }

    @Override public String getToCity() {
      return destinationCity;
    }

    @Override public String getFromStation() {
      return from;
    }

    @Override public String getToStation() {
      return to;
    }

    @Override public String getFromDate() {
      return departureDate;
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

    public String getFlightNo() {
      return flightNo;
    }

    public String getPrice() {
      return price;
    }

    public String getAirline() {
      return airline;
    }

    /**
     * The link text is linkUrl, exposed through LinkHolder.TextProvider.
     */
    @Override public String getText() {
      return linkUrl;
    }
  }
}
