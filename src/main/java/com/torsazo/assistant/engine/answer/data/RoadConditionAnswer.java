package com.torsazo.assistant.engine.answer.data;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.ClientData;

import java.lang.reflect.Type;

/**
 * 路况.
 */
public class RoadConditionAnswer extends ClientData<Void, RoadConditionAnswer.RoadConditionInfo> {

    public RoadConditionAnswer(k data) {
        super("roadcondition_two", data);
    }

    /**
     * Params map straight onto RoadConditionInfo. The entry type is Void, so only this one object
     * is checked.
     */
    @Override protected Type getParamsType() {
        return RoadConditionInfo.class;
    }

    @Override protected void validateParams(RoadConditionInfo answer) {
        // A null params object is reported as a failed query before any field is read.
        if (answer == null) {
            throw new AssistantException("failed to query");
        }

        // evaluation and linkUrl are never checked. Each of the other four fields is rejected when
        // q.a holds for it, and the first failure ends validation.
        if (q.a(answer.location)) {
            throw new AssistantException("location can't be null");
        }

        if (q.a(answer.description)) {
            throw new AssistantException("description can't be null");
        }

        if (q.a(answer.city)) {
            throw new AssistantException("city can't be null");
        }

        if (q.a(answer.roadStatus)) {
            throw new AssistantException("roadStatus can't be null");
        }
    }

    public static class RoadConditionInfo extends DetailsData<Void> {
        @c(a = "roadStatus") public String roadStatus;
        @c(a = "description") public String description;
        @c(a = "evaluation") public String evaluation;
        @c(a = "linkUrl") public String linkUrl;
        @c(a = "location") public String location;
        @c(a = "city") public String city;

        @Override public String getText() {
            return linkUrl;
        }
    }
}
