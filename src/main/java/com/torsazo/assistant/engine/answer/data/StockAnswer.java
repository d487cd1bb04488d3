package com.torsazo.assistant.engine.answer.data;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.ClientData;

import java.lang.reflect.Type;

/**
 * 股票数据.
 */
public class StockAnswer extends ClientData<Void, StockAnswer.StockInfo> {
  public StockAnswer(k data) {
    super("stock_one", data);
  }

  /**
   * Params map straight onto StockInfo. The entry type is Void, so only this one object is
   * validated.
   */
  @Override protected Type getParamsType() {
    return StockInfo.class;
  }

  @Override protected void validateParams(StockInfo answer) {
    // A null params object fails here, before getName is called on it.
    if (answer == null) {
      throw new AssistantException("failed to parse [params]");
    }
    // Only the name is required. Every other quote field may be absent and then stays null.
    if (q.a(answer.getName())) {
      throw new AssistantException("failed to parse [name]");
    }
  }

  /**
   * All quote values, including prices, percentages, volume and the ratios, are held as strings.
   * Callers must parse them before doing any arithmetic or comparison.
   */
  public static class StockInfo extends DetailsData<Void> {
    @c(a = "name") private String name;
    @c(a = "subtitle") private String subtitle;
    @c(a = "current") private String current;
    @c(a = "change") private String change;
    @c(a = "percentage") private String percentage;
    @c(a = "capital") private String capital;
    @c(a = "volume") private String volume;
    @c(a = "pe") private String pe;
    @c(a = "high") private String high;
    @c(a = "low") private String low;
    @c(a = "high52Week") private String high52Week;
    @c(a = "low52Week") private String low52Week;
    @c(a = "time") private String time;
    @c(a = "color") private String color;
    @c(a = "open") private String open;
    @c(a = "lastClose") private String lastClose;
    @c(a = "currencySymbol") private String currencySymbol;
    @c(a = "pb") private String pb;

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
