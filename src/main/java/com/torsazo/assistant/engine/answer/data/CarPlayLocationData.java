/*
 * Binds the "carplay_location" answer to CarPlayLocation, a flat set of strings and one flag read
 * straight from params. handleParams only requires that params parsed to a non-null object. No
 * field is checked, so a getter returns null, or false for isBound, when its key is absent.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;

import java.lang.reflect.Type;

/**
 * Define a {@link CarPlayLocationData} object which holds more detailed carplay location data.
 */
public class CarPlayLocationData extends ClientData<Void, CarPlayLocationData.CarPlayLocation> {

    public CarPlayLocationData(JsonObject result) {
        super("carplay_location", result);
    }

    @Override
    protected Type getParamsType() {
        return CarPlayLocation.class;
    }

    @Override
    protected void handleParams(CarPlayLocation params) {
        if (params == null) {
            throw new AssistantException("failed to query");
        }
    }

    public static class CarPlayLocation extends DetailsData<Void> {

        /**
         * The SerializedName values hold the snake-case JSON keys, so renaming a Java field leaves
         * parsing unchanged as long as the annotation stays.
         */
        @SerializedName("restrict_num") private String restrictNum;
        @SerializedName("brand_logo_url") private String brandLogoUrl;
        @SerializedName("date") private String date;
        @SerializedName("distance") private String distance;
        @SerializedName("address") private String address;
        /**
         * Coordinates arrive as a single string and getLatLng hands them out unparsed.
         */
        @SerializedName("latlng") private String latLng;
        @SerializedName("my_location") private String myLocation;
        /**
         * A primitive, so a missing "bound" key reads as false.
         */
        @SerializedName("bound") private boolean bound;

        public String getRestrictNum() {
            return restrictNum;
        }

        public String getBrandLogoUrl() {
            return brandLogoUrl;
        }

        public String getDate() {
            return date;
        }

        public String getDistance() {
            return distance;
        }

        public String getAddress() {
            return address;
        }

        public String getLatLng() {
            return latLng;
        }

        public String getMyLocation() {
            return myLocation;
        }

        public boolean isBound() {
            return bound;
        }
    }

}
