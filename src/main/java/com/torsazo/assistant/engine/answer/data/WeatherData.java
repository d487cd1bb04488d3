/*
 * Parses and validates the "weather_one" answer. parseExtras moves "pageData" to "details", so the
 * day list lands in WeatherParams' inherited array, and getParamsType returns the plain
 * WeatherParams class. handleParams then requires a params object and a "queryDate" entry with a
 * non-empty location and a C or F unit, before passing params on to validateEntries. TodayWeather
 * extends DayWeather, which lets handleEntry accept today's record directly.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.torsazo.android.common.util.LogUtil;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;

import java.lang.reflect.Type;

/**
 * Define a {@link WeatherData} object which holds more detailed weather data.
 */
public class WeatherData extends ClientData<WeatherData.DayWeather, WeatherData.WeatherParams> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    WeatherData(JsonObject jsonObject) {
        super("weather_one", jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void parseExtras(JsonObject result) {
        // The element from result.remove("pageData"), when non-null, is also stored under
        // "details" so DetailsData.getDetails sees it; JsonObject.add replaces any existing
        // "details" member.
        JsonElement searchResult = result.remove("pageData");
        if (searchResult != null) {
            result.add("details", searchResult);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Type getParamsType() {
        return WeatherParams.class;
    }


    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleParams(WeatherParams params) {

        if (params == null) {
            throw new AssistantException("failed to parse [params]");
        }

        // Today's record is validated before the day list, so a missing queryDate fails with
        // "failed to query target weather" even when the list is fine.
        validateLocation(params.getQueryDate());
        validateEntries(params);
    }

    private void validateLocation(TodayWeather location) {
        if (location == null) {
            throw new AssistantException("failed to query target weather");
        }

        // Only TodayWeather has a location, which is why this check lives here and not in
        // handleEntry.
        if (Strings.isNullOrEmpty(location.getLocation())) {
            throw new AssistantException("failed to parse [location]");
        }

        // Today's weather is checked like any other day entry.
        handleEntry(location);
    }

    /**
     * Validate temperature unit, which is unit field in {@link DayWeather} class.
     * @param weather weather object
     */
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleEntry(DayWeather weather) {
        String unit = weather.getUnit();
        // The match is exact and case-sensitive: "c", "°C" and a missing unit (reported as
        // "unknown temp unit: null") all throw.
        if (!"C".equals(unit) && !"F".equals(unit)) {
            throw new AssistantException("unknown temp unit: " + unit);
        }
    }

    /** Today's weather class. */
    public static class TodayWeather extends DayWeather {
        @SerializedName("location") private String location;
        /**
         * Kept as raw text; getPm25Value turns it into an int.
         */
        @SerializedName("pm25") private String pm25;
        @SerializedName("sunrise") private String sunrise;
        @SerializedName("sunset") private String sunset;

        public String getLocation() {

            return location;
        }
        public String getSunrise() {

            return sunrise;
        }
        public String getSunset() {

            return sunset;
        }
        /**
         * Integer.parseInt throws NumberFormatException for null too, so a missing, empty or
         * non-integer pm25 such as "35.5" yields 0, while "35" yields 35. Callers cannot tell a
         * real 0 from a failed parse.
         */
        public int getPm25Value() {
            try {
                return Integer.parseInt(pm25);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** Weather data of each day. */
    public static class DayWeather {
        @SerializedName("imgUrl") private String imgUrl;
        @SerializedName("date") private String date;
        /**
         * A primitive long, so a missing "dateTime" reads as 0.
         */
        @SerializedName("dateTime") private long dateTime;
        @SerializedName("weekDay") private String weekDay;
        @SerializedName("unit") private String unit;
        @SerializedName("minTemp") private String minTemp;
        @SerializedName("maxTemp") private String maxTemp;
        @SerializedName("currentTemp") private String currentTemp;
        @SerializedName("weatherBg") private String weatherBg;
        @SerializedName("weather") private String weather;
        @SerializedName("wind") private String wind;
        @SerializedName("windDir") private String windDir;
        /**
         * Stored as text; getAqiValue does the numeric conversion.
         */
        @SerializedName("aqi") private String aqi;
        @SerializedName("aqiType") private String aqiType;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getCurrentTemp() {
            return currentTemp;
        }

        public String getAqiType() {
            return aqiType;
        }

        public String getDate() {
            return date;
        }

        public long getDateTime() {
            return dateTime;
        }

        public String getWeekDay() {
            return weekDay;
        }

        public String getUnit() {
            return unit;
        }

        public String getMinTemp() {
            return minTemp;
        }

        public String getMaxTemp() {
            return maxTemp;
        }

        public String getWeatherBg() {
            return weatherBg;
        }

        public String getWeather() {
            return weather;
        }

        public String getWindDir() {
            return windDir;
        }

        public String getWind() {
            return wind;
        }

        /**
         * A null or empty aqi returns 0 without logging. Any other unparsable value, such as
         * "N/A", is logged and also returns 0, so a real AQI of 0 looks the same as missing data.
         */
        public int getAqiValue() {
            if (Strings.isNullOrEmpty(aqi)) {
                return 0;
            } else {
                try {
                    return Integer.parseInt(aqi);
                } catch (Exception e) {
                    LogUtil.logFormat("FileUtils", "bad AQI data [%s]", aqi);
                    return 0;
                }
            }
        }
    }

    /** The object of "params" entry. */
    public static class WeatherParams extends DetailsData<DayWeather> {

        /** Today's weather. */
        @SerializedName("queryDate") private TodayWeather queryDate;

        /**
         * May be null when "queryDate" is absent; handleParams turns that into "failed to query
         * target weather".
         */
        public TodayWeather getQueryDate() {

            return queryDate;
        }
    }
}
