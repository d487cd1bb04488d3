/*
 * Wraps the default SharedPreferences with typed getters and setters for card switches, hide
 * times, the car number and horoscope, followed stocks and sports, cached tile data and test and
 * server overrides. Every instance reads and writes the same preferences, so instances made by
 * different screens see each other's writes; every setter commits with apply(). The static load
 * methods read the same keys from a SharedPreferences the caller already holds. Stocks are kept as
 * a string set of encoded name@code entries and decoded back into DataItem lists.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torsazo.ticwear.voicesearch.model.CardSettings;
import com.torsazo.ticwear.voicesearch.model.DailyNews;
import com.torsazo.ticwear.voicesearch.model.DataItem;
import com.torsazo.ticwear.voicesearch.model.JoviCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * User settings of the cards, stocks, sports and tiles, kept in the default SharedPreferences.
 * Card switches are stored under the card type (see CardConfigUploadTask).
 */
public class SettingsStore {
    private static final String KEY_NEED_UPLOAD = "need_upload_card_settings";
    /**
     * Suffixed with the card type, so each card has its own hide timestamp.
     */
    private static final String KEY_HIDDEN_PREFIX = "hidden_time_";
    private static final String KEY_CAR_NUMBER = "car_number";
    private static final String KEY_HOROSCOPE = "horoscope";
    private static final String KEY_SPORT_SET = "sport_set";
    private static final String KEY_STOCK_SET = "stock_set";
    private static final String KEY_STOCK_MARKET_DATA = "stock_market_data";
    private static final String KEY_STOCK_MARKET_TIME = "stock_market_update_time";
    /**
     * Suffixed with a slot index from 0 to TILE_STOCK_COUNT - 1, one entry per tile stock.
     */
    private static final String KEY_TILE_STOCK_DATA = "tile_stock_data_";
    private static final String KEY_TILE_STOCK_TIME = "tile_stock_update_time";
    private static final String KEY_TILE_STOCK_EXPIRE = "tile_stock_expire_time";
    private static final String KEY_TILE_NEWS_DATA = "tile_news_data";
    private static final String KEY_TILE_NEWS_TIME = "tile_news_update_time";
    private static final String KEY_TAIL_NUMBER = "attention_tail_number";
    private static final String KEY_SHOW_TEST = "show_test_settings";
    private static final String KEY_DEMO_MODE = "demo_mode";
    private static final String KEY_TEST_SERVER = "test_server";
    private static final String KEY_TEST_GOOGLE = "test_google";
    private static final String KEY_ALL_TEST_CARDS = "all_test_cards";
    private static final String KEY_TEST_LOCATION = "test_location";
    private static final String KEY_SPEECH_SERVER = "speech_server";
    private static final String KEY_SPEECH_SERVICE_HOST = "speech_service_host";
    private static final String KEY_CARD_SERVER = "card_server";
    /** A hidden card stays hidden for one day. */
    private static final long HIDE_DURATION = 24 * 60 * 60 * 1000L;
    /**
     * Number of tile stock slots that clearTileStockCache removes, keyed 0 and 1.
     */
    private static final int TILE_STOCK_COUNT = 2;

    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean needUploadCardSettings() {
        // False when the flag was never written.
        return prefs.getBoolean(KEY_NEED_UPLOAD, false);
    }

    public void setNeedUploadCardSettings(boolean need) {
        prefs.edit().putBoolean(KEY_NEED_UPLOAD, need).apply();
    }

    public boolean isHidden(String cardType) {
        long hiddenAt = prefs.getLong(KEY_HIDDEN_PREFIX + cardType, 0);
        // A card is hidden only while a stamp exists and less than HIDE_DURATION (86,400,000 ms)
        // has passed. Stamped at T, it is hidden at T + 23 h and shown again from T + 24 h; the
        // default 0 means never hidden.
        return hiddenAt > 0 && System.currentTimeMillis() - hiddenAt < HIDE_DURATION;
    }

    public void markHiddenNow(String cardType) {
        // Overwrites any earlier stamp, so hiding again restarts the full day.
        prefs.edit().putLong(KEY_HIDDEN_PREFIX + cardType, System.currentTimeMillis()).apply();
    }

    public String getCarNumber() {
        return loadCarNumber(prefs);
    }

    public void setCarNumber(String number) {
        // The value is a string index into the car number array, as SettingsFragment sets it;
        // loadCarNumber reads it back.
        prefs.edit().putString(KEY_CAR_NUMBER, number).apply();
    }

    /** A horoscope key such as "aries", as loadHoroscope reads it. */
    public void setHoroscope(String horoscope) {
        prefs.edit().putString(KEY_HOROSCOPE, horoscope).apply();
    }

    public boolean isShowTestSettings() {
        return prefs.getBoolean(KEY_SHOW_TEST, false);
    }

    public Set<String> getSportSet() {
        // Copied because the set SharedPreferences returns must not be modified; callers may
        // change this copy freely.
        return new HashSet<>(prefs.getStringSet(KEY_SPORT_SET, new HashSet<>()));
    }

    public void saveSportSet(Set<String> sports) {
        // Copied on write, so later changes to the caller's set do not alter what was stored.
        prefs.edit().putStringSet(KEY_SPORT_SET, new HashSet<>(sports)).apply();
    }

    /** Keeps the checked entries of the list (the edit screen unchecks the ones to delete). */
    public void saveSportList(List<DataItem> items) {
        // Only checked items with a name are kept; unchecked ones are dropped, items with the same
        // name collapse into one entry, and codes are not stored.
        Set<String> sports = new HashSet<>();
        for (DataItem item : items) {
            if (item.checked && !TextUtils.isEmpty(item.name)) {
                sports.add(item.name);
            }
        }
        saveSportSet(sports);
    }

    public Set<String> getStockSet() {
        return new HashSet<>(prefs.getStringSet(KEY_STOCK_SET, new HashSet<>()));
    }

    public void saveStockSet(Set<String> stocks) {
        prefs.edit().putStringSet(KEY_STOCK_SET, new HashSet<>(stocks)).apply();
    }

    /** Stores the whole list with each item's checked mark (entries with no name are skipped). */
    public void saveStockItems(List<DataItem> items) {
        Set<String> stocks = new HashSet<>();
        for (DataItem item : items) {
            // Items also need a code. Unlike the sport list, unchecked items are stored too, with
            // their mark kept in the encoding.
            if (!TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.code)) {
                stocks.add(encodeStockItem(item.name, item.code, item.checked));
            }
        }
        saveStockSet(stocks);
    }

    public List<DataItem> getStockList() {
        List<DataItem> list = new ArrayList<>();
        for (String stock : getStockSet()) {
            // Decodes encodeStockItem's form: "A@B" gives an unchecked item and "A@B@1" a checked
            // one; entries without a code or with an empty name are skipped.
            String[] parts = stock.split("@");
            if (parts.length >= 2 && !TextUtils.isEmpty(parts[0])) {
                DataItem item = new DataItem(parts.length >= 3 && "1".equals(parts[2]),
                        parts[0], parts[1]);
                // DataItem equality ignores the checked mark, so "A@B" and "A@B@1" become one
                // item, and which mark survives follows the HashSet's iteration order.
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public void saveStockList(List<DataItem> items) {
        // Delegates to saveStockItems, so every named and coded item is stored with its mark.
        saveStockItems(items);
    }

    public void clearTileStockCache() {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < TILE_STOCK_COUNT; i++) {
            editor.remove(KEY_TILE_STOCK_DATA + i);
        }
        // Data slots and update time go in one edit; the expire time is kept.
        editor.remove(KEY_TILE_STOCK_TIME).apply();
    }

    public String getStockMarketData() {
        return prefs.getString(KEY_STOCK_MARKET_DATA, null);
    }

    public void setStockMarketData(String data) {
        prefs.edit().putString(KEY_STOCK_MARKET_DATA, data).apply();
    }

    public void markStockMarketUpdated() {
        prefs.edit().putLong(KEY_STOCK_MARKET_TIME, System.currentTimeMillis()).apply();
    }

    public long getStockMarketUpdateTime() {
        return prefs.getLong(KEY_STOCK_MARKET_TIME, 0);
    }

    public String getTileStockData(int index) {
        return prefs.getString(KEY_TILE_STOCK_DATA + index, null);
    }

    public void setTileStockData(int index, String data) {
        prefs.edit().putString(KEY_TILE_STOCK_DATA + index, data).apply();
    }

    public void markTileStockUpdated() {
        prefs.edit().putLong(KEY_TILE_STOCK_TIME, System.currentTimeMillis()).apply();
    }

    public long getTileStockUpdateTime() {
        return prefs.getLong(KEY_TILE_STOCK_TIME, 0);
    }

    public long getTileStockExpireTime() {
        return prefs.getLong(KEY_TILE_STOCK_EXPIRE, 0);
    }

    public void setTileStockExpireTime(int expireTime) {
        // The int is widened to long to match the getLong in getTileStockExpireTime.
        prefs.edit().putLong(KEY_TILE_STOCK_EXPIRE, expireTime).apply();
    }

    public List<DailyNews.NewsDetail> getTileNewsList() {
        String data = prefs.getString(KEY_TILE_NEWS_DATA, null);
        // A missing or empty value returns an empty list without parsing.
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        }
        // The stored value is a JSON array of NewsDetail. A null parse result also yields an empty
        // list, and the list returned is a fresh modifiable copy.
        DailyNews.NewsDetail[] details = new Gson().fromJson(data, DailyNews.NewsDetail[].class);
        return details == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(details));
    }

    public void setTileNewsData(String data) {
        prefs.edit().putString(KEY_TILE_NEWS_DATA, data).apply();
    }

    public long getTileNewsUpdateTime() {
        return prefs.getLong(KEY_TILE_NEWS_TIME, 0);
    }

    public void setTileNewsUpdateTime(long time) {
        prefs.edit().putLong(KEY_TILE_NEWS_TIME, time).apply();
    }

    /** Each switch is the card type's preference; a card with no stored preference is enabled. */
    public CardSettings getCardSettings() {
        CardSettings settings = new CardSettings();
        settings.weather = isCardEnabled(JoviCard.TYPE_WEATHER);
        settings.weatherAlert = isCardEnabled(JoviCard.TYPE_WEATHER_ALERT);
        settings.birthday = isCardEnabled(JoviCard.TYPE_BIRTHDAY);
        settings.stock = isCardEnabled(JoviCard.TYPE_STOCK);
        settings.news = isCardEnabled(JoviCard.TYPE_DAILY_NEWS);
        settings.quote = isCardEnabled(JoviCard.TYPE_DAILY_QUOTES);
        settings.calendar = isCardEnabled(JoviCard.TYPE_AGENDA);
        settings.trafficControl = isCardEnabled(JoviCard.TYPE_TRAFFIC_CONTROL);
        settings.festival = isCardEnabled(JoviCard.TYPE_FESTIVAL);
        settings.tips = isCardEnabled(JoviCard.TYPE_TIPS);
        settings.app = isCardEnabled(JoviCard.TYPE_APP);
        settings.reminder = isCardEnabled(JoviCard.TYPE_REMINDER);
        settings.sport = isCardEnabled(JoviCard.TYPE_SPORT);
        settings.bus = isCardEnabled(JoviCard.TYPE_BUS);
        settings.watchface = isCardEnabled(JoviCard.TYPE_WATCHFACE);
        settings.horoscope = isCardEnabled(JoviCard.TYPE_HOROSCOPE);
        settings.flight = isCardEnabled(JoviCard.TYPE_FLIGHT);
        settings.holiday = isCardEnabled(JoviCard.TYPE_HOLIDAY);
        return settings;
    }

    private boolean isCardEnabled(String type) {
        // The key is the bare type string, with no prefix, unlike the hide stamps; a missing key
        // means enabled.
        return prefs.getBoolean(type, true);
    }

    public boolean isDemoMode() {
        return prefs.getBoolean(KEY_DEMO_MODE, false);
    }

    public String getAttentionTailNumber() {
        // "" when no tail number was ever set.
        return prefs.getString(KEY_TAIL_NUMBER, "");
    }

    public void setAttentionTailNumber(String number) {
        prefs.edit().putString(KEY_TAIL_NUMBER, number).apply();
    }

    public boolean isTestServer() {
        return prefs.getBoolean(KEY_TEST_SERVER, false);
    }

    public boolean isTestGoogle() {
        return prefs.getBoolean(KEY_TEST_GOOGLE, false);
    }

    public boolean isAllTestCards() {
        return prefs.getBoolean(KEY_ALL_TEST_CARDS, false);
    }

    public boolean isTestLocation() {
        return prefs.getBoolean(KEY_TEST_LOCATION, false);
    }

    /** Base URL of the speech/dialogue server; null keeps the speech SDK's own. */
    public String getSpeechServer() {
        return prefs.getString(KEY_SPEECH_SERVER, null);
    }

    /** Scheme, host and port of the navigation-to-car server; null keeps TicautoService's own. */
    public String getNavigationServer() {
        return prefs.getString("navigation_server", null);
    }

    /** Scheme, host and port of the speech SDK's services (TTS, time, models); null keeps its own. */
    public String getSpeechServiceHost() {
        return prefs.getString(KEY_SPEECH_SERVICE_HOST, null);
    }

    /** Base URL of the card server; null keeps the hosts ServerUrls chooses from. */
    public String getCardServer() {
        return prefs.getString(KEY_CARD_SERVER, null);
    }

    /** name@code, with "@1" appended when checked. */
    public static String encodeStockItem(String name, String code, boolean checked) {
        // ("A", "B", true) gives "A@B@1" and ("A", "B", false) gives "A@B"; getStockList splits on
        // "@" to reverse it.
        return name + "@" + code + (checked ? "@1" : "");
    }

    public static String loadHoroscope(SharedPreferences prefs) {
        // "" when no horoscope was chosen, which HoroscopeSelectionFragment's indexOf matches to
        // no row.
        return prefs.getString(KEY_HOROSCOPE, "");
    }

    /** "-1" means no car number is set. */
    public static String loadCarNumber(SharedPreferences prefs) {
        return prefs.getString(KEY_CAR_NUMBER, "-1");
    }

    public static Iterable<String> loadStockSet(SharedPreferences prefs) {
        // Unlike getStockSet, this returns the set SharedPreferences holds, not a copy.
        return prefs.getStringSet(KEY_STOCK_SET, new HashSet<>());
    }

    public static Iterable<String> loadSportSet(SharedPreferences prefs) {
        return prefs.getStringSet(KEY_SPORT_SET, new HashSet<>());
    }
}
