/*
 * Holds one on/off flag per card category, all false until set, which the card models' isShowCard
 * methods read. Value equality compares all eighteen flags and the hash covers the same eighteen,
 * so two instances are interchangeable exactly when every flag matches.
 */
package com.torsazo.ticwear.voicesearch.model;

import java.util.Objects;

/**
 * Preferences of cards
 */
public class CardSettings {
    public boolean weather;
    public boolean weatherAlert;
    public boolean birthday;
    public boolean stock;
    public boolean news;
    public boolean quote;
    public boolean calendar;
    public boolean trafficControl;
    public boolean festival;
    public boolean tips;
    public boolean app;
    public boolean reminder;
    public boolean sport;
    public boolean bus;
    public boolean watchface;
    public boolean horoscope;
    public boolean flight;
    public boolean holiday;

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if(object == null || getClass() != object.getClass()) {
            return false;
        }

        CardSettings other = (CardSettings)object;
        // The member order differs from the field order but the set is the same eighteen flags. A
        // new flag has to be added both here and in hashCode, or equal objects could hash
        // differently.
        return weather == other.weather
                && weatherAlert == other.weatherAlert
                && birthday == other.birthday
                && stock == other.stock
                && news == other.news
                && quote == other.quote
                && calendar == other.calendar
                && trafficControl == other.trafficControl
                && festival == other.festival
                && tips == other.tips
                && app == other.app
                && watchface == other.watchface
                && reminder == other.reminder
                && sport == other.sport
                && bus == other.bus
                && horoscope == other.horoscope
                && flight == other.flight
                && holiday == other.holiday;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each boolean into a varargs array, so this allocates on every call.
        return Objects.hash(weather,
                weatherAlert,
                birthday,
                stock,
                news,
                quote,
                calendar,
                trafficControl,
                festival,
                tips,
                app,
                watchface,
                reminder,
                sport,
                bus,
                horoscope,
                flight,
                holiday);
    }
}
