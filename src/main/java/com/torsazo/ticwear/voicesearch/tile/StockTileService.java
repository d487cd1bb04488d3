/*
 * Supplies a wearable tile that shows up to two checked stocks from the user's list, with quotes
 * cached per slot in SettingsStore. b(int) saves the tile id, requests a refresh and starts
 * fetchStocks. a(int) then builds one of three layouts (empty, one stock or two stocks) from
 * loadStockItems and the cached quotes. fetchStocks skips the request while the cached quotes are
 * within their expiry time; otherwise it posts a search request, stores the parsed results by slot
 * index, sets fetchCompleted and refreshes the tile so that a(int) redraws it. refreshTask keeps
 * the running request so that onDestroy can cancel it.
 */
package com.torsazo.ticwear.voicesearch.tile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.clockwork.tiles.TileData;
import com.google.android.clockwork.tiles.TileProviderService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.jovi.JsonHttpTask;
import com.torsazo.ticwear.voicesearch.jovi.ServerUrls;
import com.torsazo.ticwear.voicesearch.model.DataItem;
import com.torsazo.ticwear.voicesearch.model.Stock;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;

import java.util.ArrayList;
import java.util.List;

public class StockTileService extends TileProviderService {
    private Context context;
    private String packageName;
    private SettingsStore prefs;
    private VoiceSearchAnalytics tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("StockTileService", "onCreate");
        context = getApplication();
        packageName = getPackageName();
        prefs = new SettingsStore(context);
        tracker = VoiceSearchAnalytics.getInstance(context);
        tracker.logEvent("stock_tile");
    }

    @Override
    protected void b(int tileId) {
        super.b(tileId);
        LogUtil.d("StockTileService", "onTileFocus");

        tracker.startTimer("stock_tile");
        TileUtils.saveStockTileId(context, tileId);
        // The refresh is requested before the fetch starts, so it does not wait for the network.
        TileUtils.refreshStockTile(context);
        // Reset on each focus, so that slots with no cached quote may start a fetch again during
        // this visit.
        fetchCompleted = false;
        fetchStocks();
    }

    @Override
    protected void a(int tileId) {
        LogUtil.d("StockTileService", "onTileUpdate");
        TileUtils.saveStockTileId(context, tileId);

        // Only checked entries, without duplicates, are returned; the layouts use at most the
        // first two.
        final List<DataItem> list = loadStockItems();
        final Gson gson = new Gson();
        RemoteViews remoteViews;
        if (list.isEmpty()) {
            remoteViews = new RemoteViews(packageName, R.layout.tile_stock_empty_layout);
            remoteViews.setOnClickPendingIntent(R.id.tile_stock_empty,
                    TileUtils.getAddStockPendingIntent(context));
        } else if (list.size() == 1) { // single stock layout
            remoteViews = new RemoteViews(packageName, R.layout.tile_stock_layout1);
            // stock 1
            StockViewIds stockViews = new StockViewIds(R.id.tile_stock1,
                    R.id.tile_stock_code1, R.id.tile_stock_name1,
                    R.id.tile_stock_price1, R.id.tile_stock_percent1);
            // Cached quotes are matched to list entries by index, so slot 0 pairs with the first
            // item. When a quote exists, the code and name shown come from it; the list item
            // supplies them only when the quote is missing.
            Stock stockData = parseStock(gson, 0);
            bindStockView(remoteViews, stockViews, list.get(0), stockData);
            bindListIntent(remoteViews);
        } else { // two stocks layout
            remoteViews = new RemoteViews(packageName, R.layout.tile_stock_layout2);
            // stock 1
            StockViewIds stockViews = new StockViewIds(R.id.tile_stock1,
                    R.id.tile_stock_code1, R.id.tile_stock_name1,
                    R.id.tile_stock_price1, R.id.tile_stock_percent1);
            Stock stockData = parseStock(gson, 0);
            bindStockView(remoteViews, stockViews, list.get(0), stockData);
            // stock 2
            stockViews = new StockViewIds(R.id.tile_stock2,
                    R.id.tile_stock_code2, R.id.tile_stock_name2,
                    R.id.tile_stock_price2, R.id.tile_stock_percent2);
            stockData = parseStock(gson, 1);
            bindStockView(remoteViews, stockViews, list.get(1), stockData);

            bindListIntent(remoteViews);
        }

        a(tileId, new TileData.a().a(remoteViews).a());
    }

    private Stock parseStock(Gson gson, int index) {
        String data = prefs.getTileStockData(index);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return gson.fromJson(data, Stock.class);
    }

    private void bindStockView(RemoteViews remoteViews, StockViewIds viewIds, DataItem item, Stock stock) {
        // With no cached quote, the stored code and name are shown with dashes, and a fetch is
        // started unless one has completed since the tile was focused. No click action is set
        // for the entry in this state.
        if (stock == null) {
            // need load data
            if (!fetchCompleted) {
                fetchStocks();
            }
            remoteViews.setTextViewText(viewIds.codeId, item.code);
            remoteViews.setTextViewText(viewIds.nameId, item.name);
            remoteViews.setTextViewText(viewIds.priceId, "—");
            remoteViews.setTextViewText(viewIds.percentId, "—");
            remoteViews.setInt(viewIds.percentId, "setBackgroundResource", R.drawable.tile_stock_gray);
        } else {
            int drawableId = TileUtils.getStockMarketIcon(stock.code);
            remoteViews.setTextViewText(viewIds.codeId, TileUtils.formatStockCode(stock.code));
            remoteViews.setTextViewCompoundDrawablesRelative(viewIds.codeId, drawableId, 0, 0, 0);
            remoteViews.setTextViewText(viewIds.nameId, stock.name);
            remoteViews.setTextViewText(viewIds.priceId, stock.price);
            remoteViews.setTextViewText(viewIds.percentId, stock.range);
            // A change containing a minus sign gets the green background, and anything else,
            // including a null change, gets the red one. Example: "-0.35" gives green, "+1.2"
            // gives red.
            if (stock.change != null && stock.change.contains("-")) {
                remoteViews.setInt(viewIds.percentId, "setBackgroundResource", R.drawable.tile_stock_green);
            } else {
                remoteViews.setInt(viewIds.percentId, "setBackgroundResource", R.drawable.tile_stock_red);
            }
            remoteViews.setOnClickPendingIntent(viewIds.viewId,
                    TileUtils.getStockPendingIntent(context, stock));
        }
    }

    private void bindListIntent(RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.tile_stock_list,
                TileUtils.getViewStocksPendingIntent(context));
    }

    /**
     * An entry is listed only if it has at least three "@" parts, a non-empty first part and "1"
     * as its third part. Example: "600000@Name@1" becomes a checked item, while "600000@Name@0"
     * and "600000@Name" are dropped. Duplicates are skipped by DataItem equality.
     */
    private List<DataItem> loadStockItems() {
        List<DataItem> list = new ArrayList<>();
        for (String stockData : prefs.getStockSet()) {
            String[] parts = stockData.split("@");
            if (parts.length > 2 && !TextUtils.isEmpty(parts[0])) {
                boolean checked = "1".equals(parts[2]);
                DataItem item = new DataItem(checked, parts[0], parts[1]);
                if (checked && !list.contains(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    protected void c(int tileId) {
        super.c(tileId);
        LogUtil.d("StockTileService", "onTileBlur");
        tracker.endTimer("stock_tile");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("StockTileService", "onDestroy");
        tracker.logEventName("stock_tile");
        // A request that is still running is cancelled and dropped when the service is destroyed.
        if (refreshTask != null && !refreshTask.isCancelled()) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    /**
     * Non-null only while a fetch is outstanding; handleStocks clears it.
     */
    private JsonHttpTask<List<Stock>> refreshTask;

    /**
     * True once a fetch has finished since the last focus, which stops bindStockView from starting
     * another fetch for empty slots.
     */
    private boolean fetchCompleted;

    @SuppressLint("StaticFieldLeak")
    private void fetchStocks() {
        long lastUpdated = prefs.getTileStockUpdateTime();
        long expireTime = prefs.getTileStockExpireTime();
        long now = System.currentTimeMillis();
        // The cache is fresh when lastUpdated plus the expire time is at or after now and
        // lastUpdated lies in the past. Example: updated at 1000 with an expire time of 500 gives
        // 1500 >= 1400 at now 1400, so nothing is sent; at 1600 it fetches. A future lastUpdated
        // also forces a fetch.
        if (expireTime + lastUpdated >= now && lastUpdated < now) {
            return;
        }

        prefs.clearTileStockCache();

        String url = ServerUrls.getInstance(context).getSearchContentUrl();
        refreshTask = new JsonHttpTask(url) {
            @Override
            protected Object parseResult(JsonObject result) {
                return parseStocks(result);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleStocks((List<Stock>) result);
            }

            // Only the first group's docs are read. Each doc's "data" member is parsed as a Stock
            // and also stored raw under its index, which is what parseStock reads back. The
            // smallest expiration_time is stored as the expire time. Example: values 60 and 30
            // store 30, and it is stored as 0 only if every value equals Integer.MAX_VALUE.
            protected List<Stock> parseStocks(JsonObject result) {
                List<Stock> stockList = new ArrayList<>();
                if (result == null) {
                    return stockList;
                }
                if (Log.isLoggable("HttpAsyncTask", Log.DEBUG)) {
                    logLongText(result.toString());
                }
                try {
                    Gson gson = new Gson();
                    // get stock info
                    JsonArray groupsArray = result.get("groups").getAsJsonArray();
                    int group_count = groupsArray.size();
                    if (group_count == 0) {
                        // we need stock info, stock info should be in the first
                        // group.
                        return stockList;
                    }
                    JsonArray docsArray = groupsArray.get(0).getAsJsonObject()
                            .get("docs").getAsJsonArray();
                    int count = docsArray.size();
                    int expiration = Integer.MAX_VALUE;
                    for (int i = 0; i < count; i++) {
                        JsonElement data = docsArray.get(i).getAsJsonObject().get("data");
                        Stock stock = gson.fromJson(data, Stock.class);
                        stockList.add(stock);
                        expiration = Math.min(expiration, stock.expiration_time);
                        // save tile stock data
                        prefs.setTileStockData(i, data.toString());
                    }

                    if (!stockList.isEmpty()) {
                        // if we have stocks, save request time and expire time
                        prefs.markTileStockUpdated();
                        if (expiration == Integer.MAX_VALUE) {
                            expiration = 0;
                        }
                        prefs.setTileStockExpireTime(expiration);
                    }
                } catch (Exception e) {
                    LogUtil.e("HttpAsyncTask", "stock result error", e);
                }
                return stockList;
            }

            protected void handleStocks(List<Stock> stockList) {
                // This runs whatever the parse outcome, so an empty or failed reply still ends the
                // fetch and refreshes the tile.
                refreshTask = null;
                fetchCompleted = true;
                TileUtils.refreshStockTile(context);
            }
        };

        String body = TileUtils.buildStockSearchJson(prefs.getStockList(), true);
        refreshTask.execute(new String[]{body});
    }

    /**
     * Holds the resource IDs of the views that show one stock entry.
     */
    static class StockViewIds {

        /**
         * The container view that receives the click intent once a quote is shown; the other four
         * ids receive text.
         */
        int viewId;
        int codeId;
        int nameId;
        int priceId;
        int percentId;

        public StockViewIds(int viewId, int codeId, int nameId,
                            int priceId, int percentId) {
            this.viewId = viewId;
            this.codeId = codeId;
            this.nameId = nameId;
            this.priceId = priceId;
            this.percentId = percentId;
        }
    }
}
