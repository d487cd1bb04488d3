/*
 * Parses flight answers into FlightInfo entries: Gson fills the fields by their JSON keys, and
 * FlightInfo maps them onto the TransportInfo getters so the inherited transport checks can read
 * them.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * 飞机航班信息.
 */
public class FlightAnswer extends TransportAnswerBase<FlightAnswer.FlightInfo> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  FlightAnswer(JsonObject data) {
    // The type string and the raw JSON go unchanged to TransportAnswerBase.
    super("flight_one", data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    // The anonymous TypeToken subclass keeps FlightInfo as the generic argument; with the erased
    // DetailsData type Gson would build maps instead of FlightInfo entries.
    return new TypeToken<DetailsData<FlightInfo>>() {}.getType();
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected void handleEntry(FlightInfo data) {
    // Adds nothing to the inherited checks; an entry passes only when all nine transport getters
    // return non-empty strings.
    super.handleEntry(data);
  }

  /**
   * 航班实体.
   */
  public static class FlightInfo extends TransportInfo {
    /**
     * Nine of these thirteen fields back the TransportInfo getters and must be non-empty;
     * flightNo, price, airline and linkUrl are read only through their own getters and may stay
     * null.
     */
    @SerializedName("flightName") private String flightName;
    @SerializedName("flightNo") private String flightNo;
    @SerializedName("departureCity") private String departureCity;
    @SerializedName("destinationCity") private String destinationCity;
    @SerializedName("from") private String from;
    @SerializedName("to") private String to;
    @SerializedName("departureDate") private String departureDate;
    @SerializedName("startTime") private String startTime;
    @SerializedName("endTime") private String endTime;
    @SerializedName("duration") private String duration;
    @SerializedName("price") private String price;
    @SerializedName("airline") private String airline;
    @SerializedName("linkUrl") private String linkUrl;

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
     * The link text is linkUrl, exposed through TextContent.
     */
    @Override public String getText() {
      return linkUrl;
    }
  }
}
