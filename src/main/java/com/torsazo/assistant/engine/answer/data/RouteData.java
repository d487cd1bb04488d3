/*
 * Shared base for line-style route answers. Subclasses such as BusData supply the type key and the
 * Gson params type, and handleEntry here requires an entry to name its line and both end stations.
 * RouteStation and RouteLine are plain nested values: a named station holding a transfers array of
 * named, coloured lines.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;

/**
 * Common base class of route answers such as {@link BusData}.
 */
public abstract class RouteData<ET extends RouteData.RouteItem> extends ParamsAnswer<ET> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    RouteData(String name, JsonObject jsonObject) {
        super(name, jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleEntry(ET item) {
        // The JSON key is "name" but the message says lineName. Checks run in the order name,
        // startStation, endStation and stop at the first empty one.
        if (Strings.isNullOrEmpty(item.getName())) {
            throw new AssistantException("no [lineName]");
        }

        if (Strings.isNullOrEmpty(item.getStartStation())) {
            throw new AssistantException("no [startStation]");
        }

        if (Strings.isNullOrEmpty(item.getEndStation())) {
            throw new AssistantException("no [endStation]");
        }
    }

    /**
     * One line entry of the "details" list.
     */
    public static class RouteItem {

        @SerializedName("name") private String name;
        @SerializedName("startStation") private String startStation;
        @SerializedName("endStation") private String endStation;
        @SerializedName("earliest") private String earliest;
        @SerializedName("latest") private String latest;
        /**
         * Stations, earliest and latest are not validated, so getStations may return null.
         */
        @SerializedName("stations") private RouteStation[] stations;

        public String getName() {
            return name;
        }

        public String getStartStation() {
            return startStation;
        }

        public String getEndStation() {
            return endStation;
        }

        public String getEarliest() {
            return earliest;
        }

        public String getLatest() {
            return latest;
        }

        public RouteStation[] getStations() {
            return stations;
        }
    }

    public static class RouteStation {

        @SerializedName("name") public String name;
        @SerializedName("transfers") public RouteLine[] transfers;
    }

    public static class RouteLine {

        @SerializedName("name") public String name;
        @SerializedName("color") public String color;

        @Override
        public String toString() {

            return name + ": " + color;
        }
    }

}
