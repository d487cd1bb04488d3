/*
 * JSON bean for a weather answer. It holds a list of WeatherData entries, where the first entry
 * counts as today, plus yesterday's entry and the link, source, background and speech fields.
 * getTodayWeatherData selects that first entry, and its JSONField annotation keeps it out of
 * serialization. Each WeatherData maps a background name onto the WeatherBg enum, reports success
 * from its status string and decides daytime from its own sunrise and sunset.
 */
package com.torsazo.ticwear.voicesearch.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torsazo.android.common.json.JsonBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherInfo implements JsonBean {

    public static final String ACTION = "com.torsazo.semantic.action.WEATHER";

    public static final String TYPE = "weather_one";

    public String id;
    public String linkUrl;
    public String source;
    public String background;
    public String backgroundUrl;
    public String tts;
    public String audioUrl;
    public WeatherInfo.WeatherData yesterday;
    public List<WeatherInfo.WeatherData> pageData;

    public WeatherInfo() {
    }

    @JSONField(serialize = false)
    public WeatherInfo.WeatherData getTodayWeatherData() {
        // Returns null instead of throwing when pageData is null or empty.
        return this.pageData != null && !this.pageData.isEmpty() ? this.pageData.get(0) : null;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public String getSource() {
        return this.source;
    }

    public String getBackground() {
        return this.background;
    }

    public String getBackgroundUrl() {
        return this.backgroundUrl;
    }

    /**
     * True only when at least one argument is given and no argument is null or empty. A null or
     * zero-length array gives false.
     */
    protected boolean isAction(String... params) {
        if (params != null && params.length != 0) {
            String[] paramsList = params;
            int len = params.length;

            for (int i = 0; i < len; ++i) {
                String p = paramsList[i];
                if (TextUtils.isEmpty(p)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public String getTTSText() {
        return this.tts;
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }

    public int getActionCount() {
        return 0;
    }

    public int getContentCardCount() {
        return 2;
    }

    public String getType() {
        return TYPE;
    }

    public static class WeatherData implements JsonBean {
        public String date;
        public String sunset;
        public String minTemp;
        public String unit;
        public String imgUrl;
        public String currentTemp;
        public String maxTemp;
        public String pm25;
        public String pm25Type;
        public String aqi;
        public String wind;
        public String windDir;
        public String weatherBg;
        public String weather;
        public String weekDay;
        public String sunrise;
        public String location;
        public String status;

        public WeatherData() {
        }

        /**
         * Upper-cases the name in the root locale before the enum lookup, so "rainy" maps to
         * RAINY. An unknown name prints the stack trace and falls back to DEFAULT. A null value is
         * not caught here, because toUpperCase throws NullPointerException before the lookup.
         */
        public static WeatherInfo.WeatherData.WeatherBg valueOf(String value) {
            try {
                return WeatherInfo.WeatherData.WeatherBg.valueOf(value.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return WeatherInfo.WeatherData.WeatherBg.DEFAULT;
            }
        }


        /**
         * Same conversion as the day check expects, using a fresh HH:mm formatter on each call.
         * The parsed hour and minute are moved onto today's date, and -1 marks an empty or
         * unparseable string.
         */
        private static long parseTime(String timeStr) {
            final Calendar result = Calendar.getInstance();
            if (TextUtils.isEmpty(timeStr)) {
                return -1;
            }

            try {
                SimpleDateFormat f = new SimpleDateFormat("HH:mm");
                result.setTime(f.parse(timeStr));
            } catch (ParseException e) {
                return -1;
            }
            final Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, result.get(Calendar.HOUR_OF_DAY));
            now.set(Calendar.MINUTE, result.get(Calendar.MINUTE));
            return now.getTimeInMillis();
        }

        /**
         * Only the exact lowercase status "success" counts. A null or any other value gives false.
         */
        public boolean isSuccess() {
            return "success".equals(this.status);
        }

        /**
         * Missing sun times become 06:00 and 20:00, and a parse failure on either one gives true.
         * Otherwise the current time must fall between sunrise and sunset, with both ends
         * included.
         */
        public boolean isDaytime() {
            String sunriseStr = TextUtils.isEmpty(sunrise) ? "06:00" : sunrise;
            String sunsetStr = TextUtils.isEmpty(sunset) ? "20:00" : sunset;

            final long now = System.currentTimeMillis();
            final long sunrise = parseTime(sunriseStr);
            final long sunset = parseTime(sunsetStr);
            return sunrise == -1 || sunset == -1 || (now >= sunrise && now <= sunset);
        }

        public static enum WeatherBg implements JsonBean {
            RAINY,
            CLEAR,
            CLOUDY,
            SNOWY,
            DEFAULT;

            private WeatherBg() {
            }
        }
    }
}
