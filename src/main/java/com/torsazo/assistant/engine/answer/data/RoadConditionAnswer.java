/*
 * Parses road condition data as a single RoadConditionInfo object, with Void as the entry type.
 * handleParams rejects a null object and then requires location, description, city and roadStatus,
 * in that order.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;

import java.lang.reflect.Type;

/**
 * 路况.
 */
public class RoadConditionAnswer extends ClientData<Void, RoadConditionAnswer.RoadConditionInfo> {

    public RoadConditionAnswer(JsonObject data) {
        super("roadcondition_two", data);
    }

    @Override protected Type getParamsType() {
        // No TypeToken is needed because RoadConditionInfo fixes its generic argument as Void, so
        // the plain class carries the full type.
        return RoadConditionInfo.class;
    }

    @Override protected void handleParams(RoadConditionInfo answer) {
        // Checked first so the field reads below never run on a null object.
        if (answer == null) {
            throw new AssistantException("failed to query");
        }

        // evaluation and linkUrl are never checked. Each of the other four fields is rejected when
        // Strings.isNullOrEmpty holds for it, and the first failure ends validation.
        if (Strings.isNullOrEmpty(answer.location)) {
            throw new AssistantException("location can't be null");
        }

        if (Strings.isNullOrEmpty(answer.description)) {
            throw new AssistantException("description can't be null");
        }

        if (Strings.isNullOrEmpty(answer.city)) {
            throw new AssistantException("city can't be null");
        }

        if (Strings.isNullOrEmpty(answer.roadStatus)) {
            throw new AssistantException("roadStatus can't be null");
        }
    }

    /**
     * The fields are public and read directly by handleParams; linkUrl doubles as the text
     * returned by getText.
     */
    public static class RoadConditionInfo extends DetailsData<Void> {
        @SerializedName("roadStatus") public String roadStatus;
        @SerializedName("description") public String description;
        @SerializedName("evaluation") public String evaluation;
        @SerializedName("linkUrl") public String linkUrl;
        @SerializedName("location") public String location;
        @SerializedName("city") public String city;

        @Override public String getText() {
            return linkUrl;
        }
    }
}
