/*
 * Lists the stocks the user follows with their latest quotes. The followed items come from
 * SettingsStore and feed StockTileAdapter, and onViewCreated first shows the quotes cached from
 * the last fetch. Every onResume re-reads the followed items and starts a JsonHttpTask against the
 * search-content URL; its result is parsed, cached and handed to the adapter. A swipe removal
 * reported by the adapter opens a confirmation dialog. A positive answer removes the stock from
 * the adapter and the stored list, clears the tile cache, refreshes the tile and uploads the card
 * config.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.wearable.view.WearableRecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.TrackedFragment;
import com.torsazo.ticwear.voicesearch.model.DataItem;
import com.torsazo.ticwear.voicesearch.model.Stock;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.ticwear.voicesearch.settings.SyncDataTask;
import com.torsazo.ticwear.voicesearch.stream.AcceptDenyDialog;
import com.torsazo.ticwear.voicesearch.tile.TileUtils;
import com.torsazo.ticwear.voicesearch.utils.SwipeCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is both the adapter's removal listener and the listener for both dialog buttons.
 */
public class StockListFragment extends TrackedFragment
        implements DialogInterface.OnClickListener, StockTileAdapter.StockRemoveListener {
    private final Gson gson = new Gson();
    private List<DataItem> dataItems;
    private View loadingView;
    private TextView statusView;
    private WearableRecyclerView recyclerView;
    private StockTileAdapter adapter;
    /**
     * Holds the in-flight request; at most one is kept, and a task clears this only while it is
     * still the current one.
     */
    private JsonHttpTask<List<Stock>> searchTask;
    /**
     * Set by onStockRemoved, then read and cleared by onClick once the dialog is answered.
     */
    private Stock pendingStock;
    private int pendingPosition;
    private SettingsStore settings;

    public static StockListFragment newInstance() {
        return new StockListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsStore(getActivity());
        dataItems = settings.getStockList();
        adapter = new StockTileAdapter(getActivity(), this, settings);
        adapter.setDataItems(dataItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so items changed while the fragment was paused are in the request
        // and in refreshStocks.
        dataItems = settings.getStockList();
        loadStocks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jovi_stock_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.jovi_loading);
        statusView = (TextView) view.findViewById(R.id.status_view);
        recyclerView = (WearableRecyclerView) view.findViewById(R.id.jovi_recycler_view);
        recyclerView.setAdapter(adapter);
        // Swipes on the list go through SwipeCallback to the adapter, which reports removals back
        // through onStockRemoved.
        SwipeCallback callback = new SwipeCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        // Show the last cached quotes until fresh data arrives
        String stockData = settings.getStockMarketData();
        if (!TextUtils.isEmpty(stockData)) {
            // A TypeToken carries the full List<Stock> type, which a plain class literal cannot
            // because of erasure.
            Type cardListType = new TypeToken<List<Stock>>(){}.getType();
            List<Stock> stocks = gson.fromJson(stockData, cardListType);
            adapter.setStocks(stocks);
        }
    }

    /**
     * The anonymous task keeps a reference to this fragment, which is what the suppressed lint
     * warning is about.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadStocks() {
        String url = ServerUrls.getInstance(getActivity()).getSearchContentUrl();
        // A previous request is cancelled first so only the newest result is shown.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new JsonHttpTask<List<Stock>>(url) {

            @Override
            protected List<Stock> parseResult(JsonObject data) {
                return parseStocks(data);
            }

            @Override
            protected void onPostExecute(List<Stock> stocks) {
                showStocks(stocks);
            }

            // Returns an empty list for a null result or for a failure before any doc is read. A
            // failure part-way through returns the stocks parsed so far but skips the cache write,
            // which comes after the loop.
            protected List<Stock> parseStocks(JsonObject result) {
                List<Stock> stockList = new ArrayList<>();
                if (result == null) {
                    return stockList;
                }
                if (Log.isLoggable("HttpAsyncTask", Log.DEBUG)) {
                    logLongText(result.toString());
                }
                try {
                    // Stocks are under groups[0].docs[*].data
                    JsonArray docs = result.get("groups")
                            .getAsJsonArray()
                            .get(0)
                            .getAsJsonObject()
                            .get("docs")
                            .getAsJsonArray();
                    for (int i = 0; i < docs.size(); i++) {
                        JsonElement item = docs.get(i);
                        JsonElement data = item.getAsJsonObject().get("data");
                        Stock stock = gson.fromJson(data, Stock.class);
                        stockList.add(stock);
                    }
                    // Only a non-empty result replaces the cache, so an empty reply leaves the
                    // last quotes for the next onViewCreated.
                    if (!stockList.isEmpty()) {
                        String stockJson = gson.toJson(stockList);
                        settings.setStockMarketData(stockJson);
                        settings.markStockMarketUpdated();
                    }
                } catch (Exception e) {
                    LogUtil.error("HttpAsyncTask", "stock result error", e);
                }
                return stockList;
            }

            @Override
            protected void onPreExecute() {
                adapter.setUpdating(true);
            }

            protected void showStocks(List<Stock> stocks) {
                // The identity check stops a task that was replaced from clearing the reference to
                // its replacement.
                if (searchTask == this) searchTask = null;
                adapter.setUpdating(false);
                loadingView.setVisibility(View.GONE);
                // An empty result shows the status message instead of the list.
                if (stocks.isEmpty()) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshStocks(stocks);
                }
            }

            @Override
            protected void onCancelled() {
                adapter.setUpdating(false);
                if (searchTask == this) searchTask = null;
            }
        };
        // The request body is built from the followed items as read at the last onResume.
        String json = TileUtils.buildStockSearchJson(dataItems, false);
        searchTask.execute(json);
    }

    private void refreshStocks(List<Stock> stocks) {
        adapter.setDataItems(dataItems);
        adapter.setStocks(stocks);
    }

    @Override
    public void onStockRemoved(int position, Stock stock) {
        // Position and stock are kept until the dialog is answered, since onClick receives only
        // the button.
        pendingPosition = position;
        pendingStock = stock;

        String message = getString(R.string.settings_delete_stock_confirm, stock.name);
        AcceptDenyDialog confirmDialog = new AcceptDenyDialog(getActivity());
        confirmDialog.setMessage(message);
        confirmDialog.setNegativeButton(this);
        confirmDialog.setPositiveButton(this);
        confirmDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // Nothing is done if no removal is pending or the fragment has lost its activity.
        if (pendingStock == null || activity == null) {
            return;
        }
        if (DialogInterface.BUTTON_POSITIVE == which) {
            adapter.removeStock(pendingPosition, pendingStock);
            // The list is re-read from settings before removing, and List.remove relies on
            // DataItem equality with a new item built from the stock's name and short code.
            dataItems = settings.getStockList();
            dataItems.remove(new DataItem(pendingStock.name, pendingStock.short_code));
            settings.saveStockList(dataItems);
            settings.clearTileStockCache();
            TileUtils.refreshStockTile(activity);
            openSettings();
        }
        // Both buttons end the pending removal, so a negative answer keeps the stock.
        pendingStock = null;
        pendingPosition = 0;
    }

    private void openSettings() {
        // Starts SyncDataTask's card config upload after each confirmed removal.
        new SyncDataTask(getActivity(), false).uploadCardConfig(getContext());
    }
}
