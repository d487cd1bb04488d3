/*
 * Validates the parameters of a "conversion_one" answer. The constructor hands the schema name and
 * JSON to OnlineAnswer.ClientData, and getParamsType names ConversionParams as the params type.
 * handleParams then rejects the params unless all five string fields are present.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.lang.reflect.Type;

/**
 * Schema: conversion_one.
 */
public class ConversionData
    extends OnlineAnswer.ClientData<Void, ConversionData.ConversionParams> {
  public ConversionData(JsonObject gson) {
    super("conversion_one", gson);
  }

  @Override
  protected Type getParamsType() {
    return ConversionParams.class;
  }

  /**
   * Rejects null params first, then checks each field in a fixed order, so only the first missing
   * field is reported. Strings.isNullOrEmpty treats null and "" alike but lets " " through. With
   * toNumber "10" and fromNumber "", the exception names From Number and the units are never
   * checked.
   */
  @Override
  protected void handleParams(ConversionParams params) {
    if (params == null) {
      throw new AssistantException("failed to query");
    }

    if(Strings.isNullOrEmpty(params.getToNumber())) {
      throw new AssistantException("ToNumber can't be null");
    }

    if(Strings.isNullOrEmpty(params.getFromNumber())) {
      throw new AssistantException("From Number can't be null");
    }

    if(Strings.isNullOrEmpty(params.getToUnit())) {
      throw new AssistantException("ToUnit can't be null");
    }

    if(Strings.isNullOrEmpty(params.getFromUnit())) {
      throw new AssistantException("From Unit can't be null");
    }

    if(Strings.isNullOrEmpty(params.getReversedNumber())) {
      throw new AssistantException("Reversed Number can't be null");
    }

  }

  /**
   * Numbers are kept as strings, so handleParams only checks that they are present, not that they
   * parse.
   */
  public static class ConversionParams extends DetailsData<Void> {
    /**
     * Each JSON key matches its field name one to one.
     */
    @SerializedName("toNumber")
    private String toNumber;

    @SerializedName("toUnit")
    private String toUnit;

    @SerializedName("fromNumber")
    private String fromNumber;

    @SerializedName("fromUnit")
    private String fromUnit;

    @SerializedName("reversedNumber")
    private String reversedNumber;

    public String getToNumber() {
      return toNumber;
    }

    public String getToUnit() {
      return toUnit;
    }

    public String getFromNumber() {
      return fromNumber;
    }

    public String getFromUnit() {
      return fromUnit;
    }

    public String getReversedNumber() {
      return reversedNumber;
    }
  }
}
