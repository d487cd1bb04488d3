/*
 * Validates a "hotel_one" answer. HotelParams reuses PoiData.PoiItem and adds a star field.
 * handleEntry runs the ParamsAnswer handling, then requires text and phone and bounds the score.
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
 * Schema: hotel_one.
 */
public class HotelData extends ParamsAnswer<HotelData.HotelParams> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  HotelData(JsonObject gson) {
    super("hotel_one", gson);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected Type getParamsType() {
    return new TypeToken<DetailsData<HotelParams>>() {
    }.getType();
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected void handleEntry(HotelParams params) {
    super.handleEntry(params);

    if (Strings.isNullOrEmpty(params.getText())) {
      throw new AssistantException("no [webPageUrl]");
    }

    if (Strings.isNullOrEmpty(params.getPhone())) {
      throw new AssistantException("no [Phone]");
    }

    // Both ends of the range are allowed: a score of 0 or 5 passes, while 6 or -1 throws.
    if (params.getScore() < 0 || params.getScore() > 5) {
      throw new AssistantException("invalid [score]");
    }
  }

  public static class HotelParams extends PoiData.PoiItem {
    @SerializedName("star")
    private String star;

    @SerializedName("openingDate")
    private String openingDate;

    public String getStar() {
      return star;
    }

    /**
     * The POI business-hours getter is answered from the openingDate key, so a hotel's opening
     * date appears wherever business hours are read.
     */
    @Override
    public String getBusinessHours() {
      return openingDate;
    }
  }
}
