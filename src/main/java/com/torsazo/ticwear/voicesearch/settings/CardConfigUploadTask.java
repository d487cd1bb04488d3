/*
 * Builds a JSON request that lists which card types are enabled and their per-card settings, read
 * from the default SharedPreferences, and sends it to the custom card list URL through the
 * inherited execute. uploadCardConfig assembles the body: account fields plus one entry per
 * JoviCard.TYPES key, built by buildCardObject and its four property builders. The server's
 * JsonObject reply comes back through parseResult to parseResponse. parseResponse clears the
 * pending-upload flag in SettingsStore only on success, so a failed or unreadable reply leaves
 * that flag set. Only the application context is kept, and it is held weakly.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.jovi.JoviUtil;
import com.torsazo.ticwear.voicesearch.jovi.JsonHttpTask;
import com.torsazo.ticwear.voicesearch.jovi.ServerUrls;
import com.torsazo.ticwear.voicesearch.model.JoviCard;
import com.torsazo.wear.info.CompanionInfoUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardConfigUploadTask extends JsonHttpTask {
    /**
     * If this context has been collected by the time the reply is parsed, parseResponse returns
     * false without touching SettingsStore.
     */
    private final WeakReference<Context> contextRef;

    CardConfigUploadTask(Context context) {
        // The URL is resolved from the context argument before the field is assigned, so it does
        // not depend on the weak reference.
        super(getBaseUrl(context));
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    private static String getBaseUrl(Context context) {
        return ServerUrls.getInstance(context).getCustomCardListUrl();
    }

    @Override
    protected Object parseResult(JsonObject result) {
        return parseResponse(result);
    }

    /**
     * Success needs a "success" member that reads as true. A missing member or a null reply gives
     * false, and so does a collected context, which also skips the flag update. Example:
     * {"success":false} stores need-upload as true and returns false, while {"success":true}
     * stores false and returns true.
     */
    protected Boolean parseResponse(JsonObject result) {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        if (result == null) {
            return false;
        }
        boolean isSuccess = false;
        JsonElement jsonSuccess = result.get("success");
        if (jsonSuccess != null && jsonSuccess.getAsBoolean()) {
            isSuccess = true;
        }
        // The flag is the inverse of the outcome, so any reply that is not an explicit success
        // keeps the settings marked for another upload.
        new SettingsStore(context).setNeedUploadCardSettings(!isSuccess);
        return isSuccess;
    }

    public void uploadCardConfig(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        JSONObject obj = new JSONObject();
        // A JSONException here is only printed, so execute still runs with whatever fields were
        // added before the failure.
        try {
            CompanionInfoUtil info = new CompanionInfoUtil(context);
            obj.put("wwid", JoviUtil.nullToEmpty(info.getWwid()));
            obj.put("client_type", 1);
            obj.put("token", info.getSessionId());
            obj.put("device_id", VoiceSearchManager.getInstance(context).getLanguage());
            JSONArray configArray = new JSONArray();
            // Every known card type gets an entry, in JoviCard.TYPES order, so the server sees
            // each card's state even if the user never changed it.
            for (String key : JoviCard.TYPES) {
                configArray.put(buildCardObject(prefs, key));
            }
            obj.put("card_config_requests", configArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole request body is passed as the single execute argument.
        this.execute(new String[]{obj.toString()});
    }

    private JSONObject buildCardObject(SharedPreferences prefs, String key) throws JSONException {
        JSONObject cardObject = new JSONObject();
        cardObject.put("card_key", key);
        // A card with no stored preference is sent as enabled.
        cardObject.put("enable", prefs.getBoolean(key, true));
        // Only these four keys carry a properties array; any other card is sent with just card_key
        // and enable.
        if ("torsazo/torsazo.be.cardstream.Stock".equals(key)) {
            cardObject.put("properties", buildStockConfig(prefs));
        } else if ("torsazo/torsazo.be.cardstream.Sport".equals(key)) {
            cardObject.put("properties", buildSportConfig(prefs));
        } else if ("torsazo/torsazo.be.cardstream.TrafficControl".equals(key)) {
            cardObject.put("properties", buildCarConfig(prefs));
        } else if ("torsazo/torsazo.be.cardstream.Horoscope".equals(key)) {
            cardObject.put("properties", buildHoroscopeConfig(prefs));
        }
        return cardObject;
    }

    private JSONArray buildHoroscopeConfig(SharedPreferences prefs) throws JSONException {
        String horoscope = SettingsStore.loadHoroscope(prefs);
        JSONArray property = new JSONArray();
        JSONObject paraobject = new JSONObject();
        paraobject.put("key", "attention_horoscope");
        paraobject.put("user_string_value", horoscope);
        property.put(paraobject);
        return property;
    }

    private JSONArray buildCarConfig(SharedPreferences prefs) throws JSONException {
        String num = SettingsStore.loadCarNumber(prefs);
        // A stored "-1" is sent as an empty string.
        if ("-1".equals(num)) {
            num = "";
        }
        JSONArray property = new JSONArray();
        JSONObject paraobject = new JSONObject();
        paraobject.put("key", "car_last_number");
        paraobject.put("user_string_value", num);
        property.put(paraobject);
        return property;
    }

    /**
     * Stored entries are split on "@". Entries with fewer than two parts are skipped, and longer
     * ones are cut to their first two parts. Example: "600000@Name@1" is sent as "600000@Name",
     * while "600000" alone is dropped.
     */
    private JSONArray buildStockConfig(SharedPreferences prefs) throws JSONException {
        JSONArray stockArray = new JSONArray();
        for (String stockKey : SettingsStore.loadStockSet(prefs)) {
            String[] parts = stockKey.split("@");
            if (parts.length < 2) {
                continue;
            }
            if (parts.length >= 3) {
                stockKey = parts[0] + "@" + parts[1];
            }
            JSONObject stockObject = new JSONObject();
            stockObject.put("name", stockKey);
            stockArray.put(stockObject);
        }
        // The names are wrapped as {"checkValue":[...]} under user_mul_value, the same shape that
        // buildSportConfig produces.
        JSONObject stockValue = new JSONObject();
        stockValue.put("checkValue", stockArray);
        JSONArray property = new JSONArray();
        JSONObject paraobject = new JSONObject();
        paraobject.put("key", "attention_stock");
        paraobject.put("user_mul_value", stockValue);
        property.put(paraobject);

        return property;
    }

    private JSONArray buildSportConfig(SharedPreferences prefs) throws JSONException {
        JSONArray sportsArray = new JSONArray();
        for (String sportName : SettingsStore.loadSportSet(prefs)) {
            JSONObject sportObject = new JSONObject();
            sportObject.put("name", sportName);
            sportsArray.put(sportObject);
        }
        JSONObject sportsValue = new JSONObject();
        sportsValue.put("checkValue", sportsArray);
        JSONArray property = new JSONArray();
        JSONObject paraobject = new JSONObject();
        paraobject.put("key", "attention_team");
        paraobject.put("user_mul_value", sportsValue);
        property.put(paraobject);

        return property;
    }
}
