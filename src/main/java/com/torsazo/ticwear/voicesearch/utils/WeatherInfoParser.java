package com.torsazo.ticwear.voicesearch.utils;

import com.torsazo.assistant.engine.answer.data.WeatherData;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;

import java.util.ArrayList;

/**
 * Turns a weather answer card into the WeatherInfo bean that the weather pages show.
 */
public class WeatherInfoParser {
    /**
     * One page per day of the answer, in its order. The queried place names every day; the
     * queried day also gets its PM2.5, sunrise and sunset. tts is the answer's display text.
     */
    public static WeatherInfo buildWeatherInfo(WeatherData data, String tts) {
        WeatherInfo info = new WeatherInfo();
        info.source = data.source;
        info.tts = tts;
        info.pageData = new ArrayList<>();
        WeatherData.WeatherParams params = data.params;
        if (params == null) {
            return info;
        }
        info.linkUrl = params.getText();
        WeatherData.TodayWeather today = params.getQueryDate();
        WeatherData.DayWeather[] days = params.getDetails();
        if (days == null || days.length == 0) {
            days = today != null ? new WeatherData.DayWeather[] {today} : new WeatherData.DayWeather[0];
        }
        for (WeatherData.DayWeather day : days) {
            WeatherInfo.WeatherData page = toPage(day);
            if (today != null) {
                page.location = today.getLocation();
                if (day == today || (day.getDate() != null && day.getDate().equals(today.getDate()))) {
                    page.pm25 = String.valueOf(today.getPm25Value());
                    page.sunrise = today.getSunrise();
                    page.sunset = today.getSunset();
                }
            }
            info.pageData.add(page);
        }
        return info;
    }

    private static WeatherInfo.WeatherData toPage(WeatherData.DayWeather day) {
        WeatherInfo.WeatherData page = new WeatherInfo.WeatherData();
        page.date = day.getDate();
        page.weekDay = day.getWeekDay();
        page.unit = day.getUnit();
        page.minTemp = day.getMinTemp();
        page.maxTemp = day.getMaxTemp();
        page.currentTemp = day.getCurrentTemp();
        page.weather = day.getWeather();
        page.weatherBg = day.getWeatherBg();
        page.imgUrl = day.getImgUrl();
        page.wind = day.getWind();
        page.windDir = day.getWindDir();
        page.aqi = String.valueOf(day.getAqiValue());
        page.pm25Type = day.getAqiType();
        return page;
    }
}
