package com.torsazo.ticwear.voicesearch.weather;

import com.torsazo.ticwear.voicesearch.tile.WeatherTileService;
import android.text.TextUtils;

import com.torsazo.ticwear.voicesearch.model.WeatherInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Weather codes, icons and dates of the weather pages.
 */
public final class WeatherUtils {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private WeatherUtils() {
    }

    /**
     * The scene code of WeatherEffectFactory for a day's weatherBg; day and night differ for clear
     * and cloudy skies. No or an unknown weatherBg gives 9 (no data).
     */
    public static int getWeatherType(WeatherInfo.WeatherData data) {
        if (data == null || TextUtils.isEmpty(data.weatherBg)) {
            return 9;
        }
        boolean day = data.isDaytime();
        switch (data.weatherBg) {
            case "clear":
                return day ? 2 : 3;
            case "cloudy":
                return day ? 0 : 1;
            case "foggy":
                return 5;
            case "light_rainy":
                return 4;
            case "rainy":
                return 6;
            case "heavy_rainy":
                return 7;
            case "snowy":
                return 8;
            case "gloomy":
                return 10;
            case "dusty":
                return 12;
            case "hazy":
                return 13;
            case "icy":
                return 14;
            case "light_snowy":
                return 15;
            case "heavy_snowy":
                return 16;
            case "thunder":
                return 19;
            default:
                return 9;
        }
    }

    /** The small icon of a day, as on the weather tile. */
    public static int getIconResId(WeatherInfo.WeatherData data) {
        return data == null ? WeatherTileService.getWeatherIcon(null, true)
                : WeatherTileService.getWeatherIcon(data.weatherBg, data.isDaytime());
    }

    /** The leading integer of a value such as "25" or "-3"; 0 when there is none. */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        Matcher m = Pattern.compile("-?\\d+").matcher(value.trim());
        if (!m.find()) {
            return 0;
        }
        try {
            return Integer.parseInt(m.group());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the date ("03-20", "03月20日", "2018-03-20") names today's month and day. */
    public static boolean isToday(String date) {
        int index = getDayIndex(date);
        return index != -1 && index == dayIndex(Calendar.getInstance());
    }

    /**
     * A running day number of the date ("[yyyy-]MM-dd", "MM月dd日"), so that consecutive days
     * differ by one; -1 when the date cannot be read. A date without a year is taken in the year
     * that puts it nearest to today.
     */
    public static int getDayIndex(String date) {
        if (TextUtils.isEmpty(date)) {
            return -1;
        }
        Matcher m = NUMBER.matcher(date);
        int[] numbers = new int[3];
        int count = 0;
        while (count < 3 && m.find()) {
            numbers[count++] = Integer.parseInt(m.group());
        }
        boolean withYear = count == 3 && numbers[0] > 31;
        if (count < 2) {
            return -1;
        }
        int month = withYear ? numbers[1] : numbers[0];
        int day = withYear ? numbers[2] : numbers[1];
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.clear();
        if (withYear) {
            cal.set(numbers[0], month - 1, day);
        } else {
            cal.set(now.get(Calendar.YEAR), month - 1, day);
            int diff = dayIndex(cal) - dayIndex(now);
            if (diff > 183) {
                cal.add(Calendar.YEAR, -1);
            } else if (diff < -183) {
                cal.add(Calendar.YEAR, 1);
            }
        }
        return dayIndex(cal);
    }

    private static int dayIndex(Calendar cal) {
        long local = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        return (int) Math.floorDiv(local, 86400000L);
    }
}
