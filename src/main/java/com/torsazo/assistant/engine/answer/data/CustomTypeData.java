/*
 * Holds a "custom_type" answer whose params are seven free-form strings read from same-named JSON
 * keys. handleParams only rejects a missing params object, so every field may still be null
 * afterwards.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.lang.reflect.Type;

/**
 * Schema: custom_type.
 */
public class CustomTypeData
    extends OnlineAnswer.ClientData<Void, CustomTypeData.CustomTypeParams> {
  public CustomTypeData(JsonObject gson) {
    super("custom_type", gson);
  }

  @Override
  protected Type getParamsType() {
    return CustomTypeParams.class;
  }

  /**
   * No field is checked here, so any getter of CustomTypeParams can return null even after
   * validation succeeds, and code reading them has to handle that.
   */
  @Override
  protected void handleParams(CustomTypeParams params) {
    if (params == null) {
      throw new AssistantException("failed to query");
    }
  }

  /**
   * Each getter returns its field unchanged; nothing is trimmed or defaulted.
   */
  public static class CustomTypeParams extends DetailsData<Void> {
    @SerializedName("assessment")
    private String assessment;

    @SerializedName("download")
    private String download;

    @SerializedName("arrow")
    private String arrow;

    @SerializedName("toast")
    private String toast;

    @SerializedName("error")
    private String error;

    @SerializedName("intent")
    private String intent;

    @SerializedName("cup")
    private String cup;

    public String getAssessment() {
      return assessment;
    }

    public String getDownload() {
      return download;
    }

    public String getArrow() {
      return arrow;
    }

    public String getToast() {
      return toast;
    }

    public String getError() {
      return error;
    }

    public String getIntent() {
      return intent;
    }

    public String getCup() {
      return cup;
    }
  }
}
