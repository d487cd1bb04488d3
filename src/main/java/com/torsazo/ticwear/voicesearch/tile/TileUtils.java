/*
 * Stores tile ids in the default SharedPreferences, builds the Intents and PendingIntents that
 * tiles attach to clicks, formats stock codes and builds a stock search JSON request. The tile
 * services save their ids here. The refresh helpers read those ids back and use the id-taking call
 * when one exists, or the no-argument call when the stored value is the -1 default. Each click
 * Intent targets FragmentActivity with its own action string and an extra_fragment number. The
 * class keeps no state apart from SharedPreferences.
 */
package com.torsazo.ticwear.voicesearch.tile;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.FragmentActivity;
import com.torsazo.ticwear.voicesearch.jovi.IntentHelper;
import com.torsazo.ticwear.voicesearch.model.DailyNews;
import com.torsazo.ticwear.voicesearch.model.DataItem;
import com.torsazo.ticwear.voicesearch.model.Stock;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TileUtils {

    /**
     * The key literal must match the one read in getWeatherTileId. Because -1 means "none saved",
     * storing -1 cannot be told apart from never saving.
     */
    public static void saveWeatherTileId(Context context, int tileId) {
        saveTileId(context, "key_weather_tile_id", tileId);
    }

    public static void saveNewsTileId(Context context, int tileId) {
        saveTileId(context, "key_news_tile_id", tileId);
    }

    public static void saveStockTileId(Context context, int tileId) {
        saveTileId(context, "key_stock_tile_id", tileId);
    }

    /**
     * Returns -1 when nothing has been stored, and callers compare against -1 instead of using it
     * as a tile id.
     */
    public static int getWeatherTileId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("key_weather_tile_id", -1);
    }

    public static int getNewsTileId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("key_news_tile_id", -1);
    }

    public static int getStockTileId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("key_stock_tile_id", -1);
    }

    public static void refreshNewsTile(Context context) {
        int tileId = TileUtils.getNewsTileId(context);
        // The helper is built with NewsTileService's component. refreshStockTile differs only in
        // this class and in the key it reads.
        ComponentName cn = new ComponentName(context, NewsTileService.class);
        com.google.android.clockwork.tiles.a ctcm = new com.google.android.clockwork.tiles.a(context, cn);
        // refresh the known tile, or all tiles when none was saved
        if (tileId != -1) {
            ctcm.a(tileId);
        } else {
            ctcm.a();
        }
    }

    /**
     * Same flow as refreshNewsTile, using the stock key and StockTileService. There is no weather
     * version here, because WeatherTileService requests its own refreshes.
     */
    public static void refreshStockTile(Context context) {
        int tileId = TileUtils.getStockTileId(context);
        ComponentName cn = new ComponentName(context, StockTileService.class);
        com.google.android.clockwork.tiles.a ctcm = new com.google.android.clockwork.tiles.a(context, cn);
        if (tileId != -1) {
            ctcm.a(tileId);
        } else {
            ctcm.a();
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so an
     * immediate get sees the new id.
     */
    private static void saveTileId(Context context, String key, int tileId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, tileId).apply();
    }

    /**
     * The whole NewsDetail goes into extra_content as Gson JSON. CLEAR_TASK only takes effect
     * together with NEW_TASK, which is why the two flags are always set as a pair.
     */
    public static PendingIntent getNewsDetailPendingIntent(Context context, DailyNews.NewsDetail newsDetail) {
        Intent intent = new Intent("news_tile");
        intent.setClass(context, FragmentActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_fragment", 5);
        String content = new Gson().toJson(newsDetail);
        intent.putExtra("extra_content", content);
        intent.putExtra("extra_from", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return getActivityPendingIntent(context, intent);
    }

    public static PendingIntent getNewsListPendingIntent(Context context) {
        Intent intent = new Intent("tile_news_list");
        intent.setClass(context, FragmentActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_from", 2);
        intent.putExtra("extra_fragment", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return getActivityPendingIntent(context, intent);
    }

    /**
     * Request code 12 is shared with getWeatherPendingIntent, and the PendingIntents stay separate
     * only because their actions differ. Calls with the same action get one PendingIntent back,
     * and FLAG_UPDATE_CURRENT replaces its extras with the latest call's.
     */
    private static PendingIntent getActivityPendingIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 12, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request code 11 is shared with getViewStocksPendingIntent, and the different actions keep
     * the two apart. Unlike the news intents, this one sets no category and no extra_from.
     */
    public static PendingIntent getAddStockPendingIntent(Context context) {
        Intent intent = new Intent("tile_add_stock");
        intent.setClass(context, FragmentActivity.class);
        intent.putExtra("extra_fragment", 18);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Wraps getViewStocksIntent, so plain-Intent callers and PendingIntent callers get identical
     * action, extras and flags.
     */
    public static PendingIntent getViewStocksPendingIntent(Context context) {
        Intent intent = getViewStocksIntent(context);
        return PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Intent getViewStocksIntent(Context context) {
        Intent intent = new Intent("tile_view_stocks");
        intent.setClass(context, FragmentActivity.class);
        intent.putExtra("extra_from", 1);
        intent.putExtra("extra_fragment", 19);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static PendingIntent getWeatherPendingIntent(Context context, String weatherInfoJson) {
        Intent intent = new Intent("tile_weather");
        intent.setClass(context, FragmentActivity.class);
        intent.putExtra("extra_content", weatherInfoJson);
        intent.putExtra("extra_fragment", 23);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, 12, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Drops the prefix for HK, NYSE, NASDAQ and INDEXDJX codes and joins the two parts otherwise:
     * "HK:00700" gives "00700", and "SH:600000" gives "SH600000". A code without ':' comes back
     * unchanged, and so does one that splits into more than two parts, such as "A:B:C". "HK:" is
     * also unchanged, because split drops the trailing empty part.
     */
    public static CharSequence formatStockCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        if (code.contains(":")) {
            String[] types = code.split(":");
            if (types.length == 2) {
                String type = types[0].trim();
                if ("HK".equals(type) || "NYSE".equals(type)
                        || "NASDAQ".equals(type) || "INDEXDJX".equals(type)) {
                    return types[1].trim();
                }
                // These parts are not trimmed, unlike the branch above.
                return types[0] + types[1];
            }
        }
        return code;
    }

    /**
     * Checks every ':'-separated part and returns on the first market match: "NASDAQ:AAPL" gives
     * the US icon. It returns 0, which is no drawable id, when nothing matches or when there is no
     * ':'.
     */
    public static int getStockMarketIcon(String code) {
        if (TextUtils.isEmpty(code)) {
            return 0;
        }
        if (code.contains(":")) {
            String[] types = code.split(":");
            for (int i = 0 ; i < types.length; i++) {
                String type = types[i].trim();
                if ("HK".equals(type)) {
                    return R.drawable.tile_stock_hk;
                } else if ("NYSE".equals(type) || "NASDAQ".equals(type) || "INDEXDJX".equals(type)) {
                    return R.drawable.tile_stock_us;
                }
            }
        }
        return 0;
    }

    /**
     * The subtype is "tile_stock" plus the code, and the content is the Gson JSON of the whole
     * Stock. A null stock throws here.
     */
    public static PendingIntent getStockPendingIntent(Context context, Stock stock) {
        return IntentHelper.subtypeContentPendingIntent(context, "tile_stock" + stock.code,
                new Gson().toJson(stock));
    }

    /**
     * Produces {"search_infos":[{"type":…,"contents":[codes]}]}. With userCodesOnly set, the codes
     * are the list's codes in order, with duplicates kept. Otherwise five index codes come first
     * and list entries equal to any of them are skipped, so [HKHSI, AAPL] yields SH000001,
     * SZ399001, NASDAQ, DJI30, HKHSI, AAPL.
     */
    public static String buildStockSearchJson(List<DataItem> list, boolean userCodesOnly) {
        JSONObject root = new JSONObject();
        JSONArray searchInfos = new JSONArray();
        try {
            JSONArray contents = new JSONArray();
            if (userCodesOnly) {
                for (DataItem item : list) {
                    contents.put(item.code);
                }
            } else {
                // default market indices first, then the remaining codes
                contents.put("SH000001");
                contents.put("SZ399001");
                contents.put("NASDAQ");
                contents.put("DJI30");
                contents.put("HKHSI");
                for (DataItem item : list) {
                    if (!"SH000001".equals(item.code) && !"SZ399001".equals(item.code) &&
                            !"NASDAQ".equals(item.code) && !"DJI30".equals(item.code) &&
                            !"HKHSI".equals(item.code)) {
                        contents.put(item.code);
                    }
                }
            }
            JSONObject contentObject = new JSONObject();
            contentObject.put("type", "torsazo/torsazo.be.cardstream.Stock");
            contentObject.put("contents", contents);
            searchInfos.put(contentObject);
            root.put("search_infos", searchInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
