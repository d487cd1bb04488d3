/*
 * Carries one weather card's temperatures, condition category, air quality and sun times as
 * strings, which are compared with the CAT_ and AQI_ constants. isShowCard shows the card only
 * while the weather setting is on and TYPE is not hidden. isDaytime compares the current clock
 * with today's sunrise and sunset, which parseTime builds using the shared timeFormat from
 * TilesProviderService.
 */
package com.torsazo.ticwear.voicesearch.model;

import android.text.TextUtils;

import com.torsazo.ticwear.voicesearch.jovi.TilesProviderService;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

import java.text.ParseException;
import java.util.Calendar;

public class Weather extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.Weather";

    public static final String CAT_CLEAR = "CLEAR";
    public static final String CAT_CLOUDY = "CLOUDY";
    public static final String CAT_LIGHT_RAINY = "LIGHT_RAINY";
    public static final String CAT_HEAVY_RAINY = "HEAVY_RAINY";
    public static final String CAT_RAINY = "RAINY";
    public static final String CAT_LIGHT_SNOWY = "LIGHT_SNOWY";
    public static final String CAT_HEAVY_SNOWY = "HEAVY_SNOWY";
    public static final String CAT_SNOWY = "SNOWY";
    public static final String CAT_HAZY = "HAZY";
    public static final String CAT_FOGGY = "FOGGY";
    public static final String CAT_DUSTY = "DUSTY";
    public static final String CAT_THUNDER = "THUNDER";
    public static final String CAT_ICY = "ICY";

    public static final String AQI_GOOD = "GOOD";
    public static final String AQI_MODERATE = "MODERATE";
    public static final String AQI_UNHEALTHY_FOR_SENSITIVE_GROUPS =
            "UNHEALTHY_FOR_SENSITIVE_GROUPS";
    public static final String AQI_UNHEALTHY = "UNHEALTHY";
    public static final String AQI_VERY_UNHEALTHY = "VERY_UNHEALTHY";
    public static final String AQI_HAZARDOUS = "HAZARDOUS";

    public String low_temp;
    public String high_temp;
    public String current_temp;
    public String category;

    public String air_quality;
    public String air_quality_level;
    public String sunrise;
    public String sunset;

    public String location;

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore store) {
        return settings.weather && !store.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return 5;
    }

    /**
     * Empty sun times fall back to 06:00 and 20:00. If either string fails to parse, the method
     * returns true. Otherwise the bounds are inclusive: sunrise 06:30 and sunset 18:45 with the
     * clock at 19:00 today gives false.
     */
    public boolean isDaytime() {
        String sunriseStr = TextUtils.isEmpty(sunrise) ? "06:00" : sunrise;
        String sunsetStr = TextUtils.isEmpty(sunset) ? "20:00" : sunset;

        final long now = System.currentTimeMillis();
        final long sunrise = parseTime(sunriseStr);
        final long sunset = parseTime(sunsetStr);
        return sunrise == -1 || sunset == -1 || (now >= sunrise && now <= sunset);
    }

    /**
     * Parses a time of day with the shared format and copies only its hour and minute onto a
     * Calendar for the current date. The result is today's instant at that clock time, with
     * seconds and milliseconds taken from the present moment. An empty or unparseable string
     * returns -1.
     */
    private static long parseTime(String timeStr) {
        final Calendar result = Calendar.getInstance();
        if (TextUtils.isEmpty(timeStr)) {
            return -1;
        }

        try {
            result.setTime(TilesProviderService.timeFormat.parse(timeStr));
        } catch (ParseException e) {
            return -1;
        }
        final Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, result.get(Calendar.HOUR_OF_DAY));
        now.set(Calendar.MINUTE, result.get(Calendar.MINUTE));
        return now.getTimeInMillis();
    }
}
