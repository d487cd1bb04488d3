package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.i;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.ClientData;

import java.lang.reflect.Type;

/**
 * 限行.
 */
public class TrafficRestrictAnswer extends ClientData<TrafficRestrictAnswer.RestrictItem, TrafficRestrictAnswer.RestrictParams> {
  @RestrictTo
  TrafficRestrictAnswer(k data) {
    super("traffic_restrict", data);
  }

  @Override @RestrictTo
  protected Type getParamsType() {
    return RestrictParams.class;
  }

  /**
   * RestrictParams extends DetailsData<RestrictItem>. This step hands the restrictItems value to
   * json.a under the key details. When restrictItems is absent, the json is left untouched.
   */
  @Override protected void parseExtras(k json) {
    i obj = json.a("restrictItems");
    if (obj != null) {
      json.a("details", obj);
    }
  }

  @Override protected void validateParams(RestrictParams params) {
    // Null params fail here, before validateEntries is called.
    if (params == null) {
      throw new AssistantException("failed to parse [params]");
    }
    validateEntries(params);
  }

  @Override protected void validate(RestrictItem data) {
    // Each restriction entry needs a date and a weekday. dateDesc, restrictDesc, tailNumber and
    // the highlight flag are optional.
    if (q.a(data.getDate())) {
      throw new AssistantException("no [date]");
    }
    if (q.a(data.getWeekday())) {
      throw new AssistantException("no [weekDay]");
    }
  }

  public static class RestrictParams extends DetailsData<RestrictItem> {
    @c(a = "city") private String city;
    @c(a = "restrictArea") private String restrictArea;
    @c(a = "restrictTime") private String restrictTime;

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
    @c(a = "date") private String date;
    @c(a = "dateDesc") private String dateDesc;
    @c(a = "weekday") private String weekday;
    @c(a = "restrictDesc") private String restrictDesc;
    @c(a = "tailNumber") private String tailNumber;
    /**
     * The JSON key isHighLight maps to highLight. A missing key leaves the boolean at its default,
     * false.
     */
    @c(a = "isHighLight") private boolean highLight;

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
