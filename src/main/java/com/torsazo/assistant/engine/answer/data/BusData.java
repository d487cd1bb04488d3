package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Define a {@link BusData} object which holds more detailed bus data.
 */
public class BusData extends RouteData<RouteData.RouteItem> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    BusData(JsonObject jsonObject) {
        super("bus_one", jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Type getParamsType() {
        // The TypeToken keeps RouteItem as the element type; per-line checks come from
        // RouteData.handleEntry.
        return new TypeToken<DetailsData<RouteItem>>(){}.getType();
    }
}
