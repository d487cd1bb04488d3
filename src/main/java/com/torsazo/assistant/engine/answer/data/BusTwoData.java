/*
 * Binds the "bus_two" answer to SubwayTwoAnswerBase, reading each "details" entry as a
 * SubwayStationInfo; the anonymous TypeToken subclass keeps that element type, which a class
 * literal would lose to erasure.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Define a {@link BusTwoData} object which holds more detailed bus data.
 */
public class BusTwoData extends SubwayTwoAnswerBase<SubwayTwoAnswerBase.SubwayStationInfo> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    BusTwoData(JsonObject jsonObject) {
        super("bus_two", jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Type getParamsType() {
        return new TypeToken<DetailsData<SubwayStationInfo>>(){}.getType();
    }
}
