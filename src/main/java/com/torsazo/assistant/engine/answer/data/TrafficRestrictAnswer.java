/*
 * Parses a traffic restriction answer whose JSON lists its days under restrictItems. parseExtras
 * moves that array under the details key, and getParamsType names RestrictParams, a
 * DetailsData<RestrictItem>, as the Gson target. handleParams rejects a null object before calling
 * validateEntries, and handleEntry requires an item to carry a date and a weekday.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;

import java.lang.reflect.Type;

/**
 * 限行.
 */
public class TrafficRestrictAnswer extends ClientData<TrafficRestrictAnswer.RestrictItem, TrafficRestrictAnswer.RestrictParams> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  TrafficRestrictAnswer(JsonObject data) {
    super("traffic_restrict", data);
  }

  @Override @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  protected Type getParamsType() {
    // RestrictParams already binds its entry type to RestrictItem, so the plain class is a
    // complete Gson type.
    return RestrictParams.class;
  }

  /**
   * RestrictParams extends DetailsData<RestrictItem>. Moves the restrictItems value under the key
   * details. When restrictItems is absent, the json is left untouched.
   */
  @Override protected void parseExtras(JsonObject json) {
    JsonElement obj = json.remove("restrictItems");
    // If the JSON already had a details key, add replaces its value with the restrictItems value.
    if (obj != null) {
      json.add("details", obj);
    }
  }

  @Override protected void handleParams(RestrictParams params) {
    if (params == null) {
      // Checked before validateEntries so that call never receives null.
      throw new AssistantException("failed to parse [params]");
    }
    validateEntries(params);
  }

  @Override protected void handleEntry(RestrictItem data) {
    if (Strings.isNullOrEmpty(data.getDate())) {
      throw new AssistantException("no [date]");
    }
    if (Strings.isNullOrEmpty(data.getWeekday())) {
      throw new AssistantException("no [weekDay]");
    }
  }

  public static class RestrictParams extends DetailsData<RestrictItem> {
    /**
     * City, area and time are never validated and may be null.
     */
    @SerializedName("city") private String city;
    @SerializedName("restrictArea") private String restrictArea;
    @SerializedName("restrictTime") private String restrictTime;

    public String getCity() {
      return city;
    }

    public String getRestrictArea() {
      return restrictArea;
    }

    public String getRestrictTime() {
      return restrictTime;
    }
  }

  public static class RestrictItem {
    @SerializedName("date") private String date;
    @SerializedName("dateDesc") private String dateDesc;
    @SerializedName("weekday") private String weekday;
    @SerializedName("restrictDesc") private String restrictDesc;
    @SerializedName("tailNumber") private String tailNumber;
    /**
     * The JSON key isHighLight maps to a primitive boolean, so a missing key leaves it false
     * rather than null.
     */
    @SerializedName("isHighLight") private boolean highLight;

    public String getRestrictDesc() {
      return restrictDesc;
    }

    public String getDate() {
      return date;
    }

    public boolean isHighLight() {
      return highLight;
    }

    public String getTailNumber() {
      return tailNumber;
    }

    public String getWeekday() {
      return weekday;
    }

    public String getDateDesc() {
      return dateDesc;
    }
  }
}
