/*
 * Parses a stock quote as one StockInfo object with Void entries, so getParamsType returns the
 * bare class. handleParams requires a non-null object with a non-empty name; every other quote
 * field is kept as a raw string, is never checked, and may be null.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;

import java.lang.reflect.Type;

/**
 * 股票数据.
 */
public class StockAnswer extends ClientData<Void, StockAnswer.StockInfo> {
  public StockAnswer(JsonObject data) {
    super("stock_one", data);
  }

  @Override protected Type getParamsType() {
    // StockInfo binds its generic argument to Void, so the class alone gives Gson the complete
    // type.
    return StockInfo.class;
  }

  @Override protected void handleParams(StockInfo answer) {
    // The null test comes first so getName is never called on a missing object.
    if (answer == null) {
      throw new AssistantException("failed to parse [params]");
    }
    // Name is the only mandatory field; for example, an object with current and change set but an
    // empty name fails here.
    if (Strings.isNullOrEmpty(answer.getName())) {
      throw new AssistantException("failed to parse [name]");
    }
  }

  public static class StockInfo extends DetailsData<Void> {
    @SerializedName("name") private String name;
    @SerializedName("subtitle") private String subtitle;
    /**
     * Every quote value, including current, change and percentage, is a String, so nothing is
     * converted or range-checked here; an absent key leaves its field null.
     */
    @SerializedName("current") private String current;
    @SerializedName("change") private String change;
    @SerializedName("percentage") private String percentage;
    @SerializedName("capital") private String capital;
    @SerializedName("volume") private String volume;
    @SerializedName("pe") private String pe;
    @SerializedName("high") private String high;
    @SerializedName("low") private String low;
    @SerializedName("high52Week") private String high52Week;
    @SerializedName("low52Week") private String low52Week;
    @SerializedName("time") private String time;
    @SerializedName("color") private String color;
    @SerializedName("open") private String open;
    @SerializedName("lastClose") private String lastClose;
    @SerializedName("currencySymbol") private String currencySymbol;
    @SerializedName("pb") private String pb;

    public String getName() {
      return name;
    }

    public String getSubtitle() {
      return subtitle;
    }

    public String getCurrent() {
      return current;
    }

    public String getChange() {
      return change;
    }

    public String getPercentage() {
      return percentage;
    }

    public String getCapital() {
      return capital;
    }

    public String getVolume() {
      return volume;
    }

    public String getPe() {
      return pe;
    }

    public String getHigh() {
      return high;
    }

    public String getLow() {
      return low;
    }

    public String getHigh52Week() {
      return high52Week;
    }

    public String getLow52Week() {
      return low52Week;
    }

    public String getTime() {
      return time;
    }

    public String getColor() {
      return color;
    }

    public String getOpen() {
      return open;
    }

    public String getLastClose() {
      return lastClose;
    }

    public String getCurrencySymbol() {
      return currencySymbol;
    }

    public String getPb() {
      return pb;
    }
  }
}
