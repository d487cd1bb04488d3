/*
 * Adapts a "flightinfo_one" answer to TransportAnswerBase. getParamsType describes the payload as
 * DetailsData wrapping FlightInfoParams, and handleEntry checks one entry. FlightInfoParams maps
 * the generic transport getters onto flight-specific JSON keys. Flight-only values such as
 * airline, status and actual times get their own getters.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * Schema: flightinfo_one.
 */
public class FlightInfoData extends TransportAnswerBase<FlightInfoData.FlightInfoParams> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  FlightInfoData(JsonObject gson) {
    super("flightinfo_one", gson);
  }

  /**
   * An anonymous TypeToken subclass is used because a class literal cannot carry the type argument
   * of DetailsData<FlightInfoParams>. Gson reads that argument from the subclass's generic
   * superclass.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected Type getParamsType() {
    return new TypeToken<DetailsData<FlightInfoParams>>() {
    }.getType();
  }

  /**
   * Checks run through the TransportInfo getters, so "fromCity" here means the departureCity key
   * and "fromTime" means depExpected. The first empty value stops the checks. Actual times, date,
   * punctuality and statusBg are not required.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected void handleEntry(FlightInfoParams params) {
    if (Strings.isNullOrEmpty(params.getName())) {
      throw new AssistantException("no [name]");
    }

    if (Strings.isNullOrEmpty(params.getFromCity())) {
      throw new AssistantException("no [fromCity]");
    }

    if (Strings.isNullOrEmpty(params.getToCity())) {
      throw new AssistantException("no [toCity]");
    }

    if (Strings.isNullOrEmpty(params.getFromStation())) {
      throw new AssistantException("no [fromStation]");
    }

    if (Strings.isNullOrEmpty(params.getToStation())) {
      throw new AssistantException("no [toStation]");
    }

    if (Strings.isNullOrEmpty(params.getFromTime())) {
      throw new AssistantException("no [expectDepTime]");
    }

    if (Strings.isNullOrEmpty(params.getToTime())) {
      throw new AssistantException("no [expectArrTime]");
    }

    if (Strings.isNullOrEmpty(params.getAirline())) {
      throw new AssistantException("no [airline]");
    }

    if (Strings.isNullOrEmpty(params.getStatus())) {
      throw new AssistantException("no [status]");
    }
  }

  /**
   * Field names follow the JSON keys, while the overridden getters use the transport names. For
   * example, getFromStation returns the "from" key and getToTime returns "arrExpected".
   */
  public static class FlightInfoParams extends TransportAnswerBase.TransportInfo {
    @SerializedName("name")
    private String name;

    @SerializedName("departureCity")
    private String departureCity;

    @SerializedName("destinationCity")
    private String destinationCity;

    @SerializedName("from")
    private String from;

    @SerializedName("to")
    private String to;

    /**
     * Kept as the raw string from JSON; it is neither parsed nor checked.
     */
    @SerializedName("punctualityRate")
    private String punctualityRate;

    @SerializedName("date")
    private String date;

    @SerializedName("depExpected")
    private String depExpected;

    @SerializedName("arrExpected")
    private String arrExpected;

    @SerializedName("depActual")
    private String depActual;

    @SerializedName("arrActual")
    private String arrActual;

    @SerializedName("airline")
    private String airline;

    @SerializedName("status")
    private String status;

    @SerializedName("statusBg")
    private String statusBg;

    @Override
    public String getName() {
      return name;
    }

    @Override
    public String getFromCity() {
      return departureCity;
    }

    @Override
    public String getToCity() {
      return destinationCity;
    }

    @Override
    public String getFromStation() {
      return from;
    }

    @Override
    public String getToStation() {
      return to;
    }

    public String getPunctualityRate() {
      return punctualityRate;
    }

    /**
     * getFromDate is backed by the single date key; the class keeps no separate arrival date.
     */
    @Override
    public String getFromDate() {
      return date;
    }

    @Override
    public String getFromTime() {
      return depExpected;
    }

    @Override
    public String getToTime() {
      return arrExpected;
    }

    public String getDepActual() {
      return depActual;
    }

    public String getArrActual() {
      return arrActual;
    }

    public String getAirline() {
      return airline;
    }

    public String getStatus() {
      return status;
    }

    public String getStatusBg() {
      return statusBg;
    }

    /**
     * Flight payloads carry no duration or text, so both getters return null for every flight.
     */
    @Override
    public String getDuration() {
      return null;
    }

    @Override
    public String getText() {
      return null;
    }
  }
}
