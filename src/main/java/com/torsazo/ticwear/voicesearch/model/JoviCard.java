/*
 * Base type for the cards in a card stream. It maps each card type string to a concrete subclass
 * and builds that subclass from one of two sources: a database row or an already parsed JSON
 * element. fromCursor reads the row's columns and hands the CARD_TYPE and CONTENT values to the
 * private getJoviCard. It then stamps the row's id and metadata onto whatever card comes back.
 * Subclasses decide through isShowCard whether the user's settings let them appear, and report
 * through getViewType which VT_ layout code they use.
 */
package com.torsazo.ticwear.voicesearch.model;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.torsazo.android.common.util.LogUtil;
import com.torsazo.ticwear.voicesearch.jovi.JoviCards;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.ticwear.voicesearch.storage.DialogueStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class JoviCard {
    public static final String TAG = "JoviCard";

    public static final String TYPE_AGENDA = "torsazo/torsazo.be.cardstream.Agenda";
    public static final String TYPE_BIRTHDAY = "torsazo/torsazo.be.cardstream.Birthday";
    public static final String TYPE_STOCK = "torsazo/torsazo.be.cardstream.Stock";
    public static final String TYPE_STOCKS = "torsazo/torsazo.be.cardstream.Stocks";
    public static final String TYPE_TRAFFIC_CONTROL = "torsazo/torsazo.be.cardstream.TrafficControl";
    public static final String TYPE_WEATHER = "torsazo/torsazo.be.cardstream.Weather";
    public static final String TYPE_WEATHER_ALERT = "torsazo/torsazo.be.cardstream.WeatherAlert";
    public static final String TYPE_DAILY_QUOTES = "torsazo/torsazo.be.cardstream.DailyQuotes";
    public static final String TYPE_DAILY_NEWS = "torsazo/torsazo.be.cardstream.DailyNews";
    public static final String TYPE_FESTIVAL = "torsazo/torsazo.be.cardstream.Festival";
    public static final String TYPE_TIPS = "torsazo/torsazo.be.cardstream.Tips";
    public static final String TYPE_APP = "torsazo/torsazo.be.cardstream.AppRecommendation";
    public static final String TYPE_WATCHFACE = "torsazo/torsazo.be.cardstream.Watchface";
    public static final String TYPE_REMINDER = "torsazo/torsazo.be.cardstream.Reminder";
    public static final String TYPE_HOLIDAY = "torsazo/torsazo.be.cardstream.Holiday";
    public static final String TYPE_HOROSCOPE = "torsazo/torsazo.be.cardstream.Horoscope";
    public static final String TYPE_SPORT = "torsazo/torsazo.be.cardstream.Sport";
    public static final String TYPE_BUS = "torsazo/torsazo.be.cardstream.Bus";
    public static final String TYPE_FLIGHT = "torsazo/torsazo.be.cardstream.Flight";

    /**
     * fromCursor fills card_id, group_type and reason from the row after the subclass is built, so
     * any values Gson wrote into them from CONTENT are overwritten, even with null; the
     * JsonElement factory leaves them as Gson set them.
     */
    public String card_id;
    public String group_type;
    public String reason;

    /**
     * Source-retention marker for String parameters and fields holding one of the TYPE_ values; it
     * is dropped at compile time and checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Types {}

    /**
     * Holds all 19 TYPE_ constants declared above, in a slightly different order.
     */
    @Types
    public static final String[] TYPES = {
            TYPE_AGENDA, TYPE_BIRTHDAY, TYPE_STOCK, TYPE_STOCKS,
            TYPE_TRAFFIC_CONTROL, TYPE_WEATHER, TYPE_WEATHER_ALERT,
            TYPE_DAILY_QUOTES, TYPE_DAILY_NEWS, TYPE_FESTIVAL, TYPE_TIPS,
            TYPE_APP, TYPE_WATCHFACE, TYPE_REMINDER, TYPE_HOLIDAY, TYPE_SPORT,
            TYPE_HOROSCOPE, TYPE_BUS,TYPE_FLIGHT
    };

    /**
     * Rebuilds a card from one row of the dialogue store; if the type matches no subclass, null is
     * returned and the row's metadata is dropped. For example, a row whose CARD_TYPE is
     * TYPE_WEATHER yields a Weather parsed from CONTENT, whose id, card_id, group_type and reason
     * then come from the _id, CARD_ID, GROUP_TYPE and REASON columns.
     */
    public static JoviCard fromCursor(Gson gson, Cursor c) {
        long id = DialogueStore.readLong(c, "_id");
        String groupType = DialogueStore.readString(c, "GROUP_TYPE");
        String cardType = DialogueStore.readString(c, "CARD_TYPE");
        String cardId = DialogueStore.readString(c, "CARD_ID");
        String reason = DialogueStore.readString(c, "REASON");
        JoviCard joviCard = getJoviCard(gson, cardType, DialogueStore.readString(c, "CONTENT"));
        if (joviCard != null) {
            joviCard.card_id = cardId;
            joviCard.group_type = groupType;
            joviCard.reason = reason;
            // In this class, id is only ever set here, from the _id column.
            joviCard.id = id;
        }
        return joviCard;
    }

    /**
     * Agenda and reminder cards come from JoviCards and ignore content; every other handled type
     * is deserialized by Gson into its own class. TYPE_STOCKS has no case, so it falls to default
     * like any unknown type: it is logged and yields null. A null type makes the string switch
     * throw NullPointerException.
     */
    private static JoviCard getJoviCard(Gson gson,
                                        @Types String type,
                                        String content) {
        switch (type) {
            case TYPE_AGENDA:
                return JoviCards.getAgendaCard();
            case TYPE_WEATHER:
                return gson.fromJson(content, Weather.class);
            case TYPE_WEATHER_ALERT:
                return gson.fromJson(content, WeatherAlert.class);
            case TYPE_TRAFFIC_CONTROL:
                return gson.fromJson(content, TrafficControl.class);
            case TYPE_BIRTHDAY:
                return gson.fromJson(content, Birthday.class);
            case TYPE_STOCK:
                return gson.fromJson(content, Stock.class);
            case TYPE_DAILY_NEWS:
                return gson.fromJson(content, DailyNews.class);
            case TYPE_DAILY_QUOTES:
                return gson.fromJson(content, DailyQuotes.class);
            case TYPE_FESTIVAL:
                return gson.fromJson(content, Festival.class);
            case TYPE_TIPS:
                return gson.fromJson(content, Tips.class);
            case TYPE_APP:
                return gson.fromJson(content, App.class);
            case TYPE_WATCHFACE:
                return gson.fromJson(content, Watchface.class);
            case TYPE_BUS:
                return gson.fromJson(content, Bus.class);
            case TYPE_HOROSCOPE:
                return gson.fromJson(content, Horoscope.class);
            case TYPE_SPORT:
                return gson.fromJson(content, Sport.class);
            // Unlike the JsonElement overload, a reminder here is taken from JoviCards instead of
            // parsed from content.
            case TYPE_REMINDER:
                return JoviCards.getReminderCard();
            case TYPE_HOLIDAY:
                return gson.fromJson(content, Holiday.class);
            case TYPE_FLIGHT:
                return gson.fromJson(content, Flight.class);
            default:
                LogUtil.log(TAG, "Missing jovi card: " + type);
        }
        return null;
    }

    /**
     * Same mapping as the private overload but from an already parsed JsonElement. The one
     * difference is TYPE_REMINDER, which is deserialized into Reminder here instead of taken from
     * JoviCards. TYPE_STOCKS and unknown types are logged and give null.
     */
    public static JoviCard getJoviCard(Gson gson,
                                       @Types String type,
                                       JsonElement json) {
        switch (type) {
            case TYPE_AGENDA:
                return JoviCards.getAgendaCard();
            case TYPE_WEATHER:
                return gson.fromJson(json, Weather.class);
            case TYPE_WEATHER_ALERT:
                return gson.fromJson(json, WeatherAlert.class);
            case TYPE_TRAFFIC_CONTROL:
                return gson.fromJson(json, TrafficControl.class);
            case TYPE_BIRTHDAY:
                return gson.fromJson(json, Birthday.class);
            case TYPE_STOCK:
                return gson.fromJson(json, Stock.class);
            case TYPE_DAILY_NEWS:
                return gson.fromJson(json, DailyNews.class);
            case TYPE_DAILY_QUOTES:
                return gson.fromJson(json, DailyQuotes.class);
            case TYPE_FESTIVAL:
                return gson.fromJson(json, Festival.class);
            case TYPE_TIPS:
                return gson.fromJson(json, Tips.class);
            case TYPE_APP:
                return gson.fromJson(json, App.class);
            case TYPE_WATCHFACE:
                return gson.fromJson(json, Watchface.class);
            case TYPE_REMINDER:
                return gson.fromJson(json, Reminder.class);
            case TYPE_BUS:
                return gson.fromJson(json, Bus.class);
            case TYPE_HOROSCOPE:
                return gson.fromJson(json, Horoscope.class);
            case TYPE_SPORT:
                return gson.fromJson(json, Sport.class);
            case TYPE_HOLIDAY:
                return gson.fromJson(json, Holiday.class);
            case TYPE_FLIGHT:
                return gson.fromJson(json, Flight.class);
            default:
                LogUtil.log(TAG, "Missing jovi card: " + type);
        }
        return null;
    }

    /**
     * Default for cards without an image; a subclass may override it to return one.
     */
    public String getImageUrl() {
        return null;
    }

    /**
     * Shown subclasses combine their own CardSettings flag with the SettingsStore hidden check;
     * LabelCard, Permission and SettingsCard return true unconditionally.
     */
    public abstract boolean isShowCard(CardSettings settings, SettingsStore settingsStore);

    /**
     * Row id from the _id column; it keeps the Java default of 0 until fromCursor or other code
     * assigns it.
     */
    public long id;

    /**
     * View type codes returned by getViewType, numbered 1 to 30 without gaps; some, such as
     * VT_RIGHT_NOW, VT_VOICE and VT_EMPTY, have no matching TYPE_ string.
     */
    public static final int VT_AGENDA = 1;
    public static final int VT_BIRTHDAY = 2;
    public static final int VT_STOCK = 3;
    public static final int VT_TRAFFIC_CONTROL = 4;
    public static final int VT_WEATHER = 5;
    public static final int VT_WEATHER_ALERT = 6;

    public static final int VT_RIGHT_NOW = 7;
    public static final int VT_KEEP_TRACK = 8;
    public static final int VT_SUGGEST = 9;

    public static final int VT_VOICE = 10;
    public static final int VT_GREETING = 11;

    public static final int VT_DAILY_QUOTES = 12;
    public static final int VT_DAILY_NEWS = 13;
    public static final int VT_FESTIVAL = 14;
    public static final int VT_TIPS = 15;
    public static final int VT_APP = 16;
    public static final int VT_WATCHFACE = 17;
    public static final int VT_LABEL = 18;
    public static final int VT_PERMISSION = 19;
    public static final int VT_SETTINGS = 20;
    public static final int VT_REMINDER = 21;

    public static final int VT_TRAFFIC_CONTROL_HAS_NUMBER = 22;
    public static final int VT_EMPTY = 23;
    public static final int VT_SPORT = 24;
    public static final int VT_HOROSCOPE = 25;
    public static final int VT_BUS = 26;
    public static final int VT_HOLIDAY = 27;
    public static final int VT_HOROSCOPE_EMPTY = 28;
    public static final int VT_STOCKS = 29;
    public static final int VT_FLIGHT = 30;

    /**
     * Each shown subclass returns a single fixed VT_ constant here.
     */
    public abstract int getViewType();

}
