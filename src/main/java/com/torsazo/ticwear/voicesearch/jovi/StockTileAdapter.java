/*
 * Feeds a RecyclerView with a fixed row layout: an update-time row at position 0, a row of five
 * market indexes at 1, a label divider at 2, one row per followed stock, then an add row at the
 * end. setDataItems fixes which codes are followed and fills bare placeholder rows; setStocks then
 * rebuilds the rows from fetched quotes, keeping only codes recorded by the last setDataItems and
 * copying index quotes into five shared index objects. Sentinel Stock objects mark the non-stock
 * rows, and getItemViewType turns each into a view type that onCreateViewHolder inflates. Swipe
 * progress reaches each holder through its PlaybackController methods, and a removal runs from
 * onChanged through the StockRemoveListener, with removeStock taking the row out.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.FragmentActivity;
import com.torsazo.ticwear.voicesearch.model.DataItem;
import com.torsazo.ticwear.voicesearch.model.Stock;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.ticwear.voicesearch.tile.TileUtils;
import com.torsazo.ticwear.voicesearch.utils.PlaybackController;
import com.torsazo.ticwear.voicesearch.utils.ValueListener;

import java.util.ArrayList;
import java.util.List;

public class StockTileAdapter extends RecyclerView.Adapter implements ValueListener {

    /**
     * Sentinel rows found with equals in getItemViewType; both list builders put them back at
     * positions 0, 1 and 2 on every rebuild, which is why onChanged ignores positions up to 2.
     */
    public static final Stock timeHolderStock = Stock.codeOf("TIME_HOLDER");
    public static final Stock indexHolderStock = Stock.codeOf("INDEX_HOLDER");
    public static final Stock labelDividerStock = Stock.codeOf("LABEL_DIVIDER");

    /**
     * Sentinel for the trailing add row; both setStocks and setDataItems append it last.
     */
    public static final Stock addItemStock = Stock.codeOf("ADD_ITEM");

    /**
     * Codes from the last setDataItems call. setStocks drops any fetched stock whose short_code is
     * not here, so before the first setDataItems it shows only the sentinel rows.
     */
    private final List<Stock> stockList = new ArrayList<>();
    private final List<String> shortCodes = new ArrayList<>();

    private final Activity activity;

    /**
     * These five objects are updated in place by setStocks through copyOf, so
     * IndexHolder.bindStocks and IndexHolder.onClick read the same, latest quotes without any
     * rebinding of references.
     */
    private final Stock shanghaiIndex = Stock.codeOf("SH000001");
    private final Stock shenzhenIndex = Stock.codeOf("SZ399001");
    private final Stock hangSengIndex = Stock.codeOf("HKHSI");
    private final Stock nasdaqIndex = Stock.codeOf("NASDAQ");
    private final Stock dowJonesIndex = Stock.codeOf("DJI30");
    /**
     * Array order is slot order: entry i binds to view stock(i+1), matching the switch in
     * IndexHolder.onClick.
     */
    private final Stock[] indexStocks = new Stock[]{shanghaiIndex, shenzhenIndex,
            hangSengIndex, nasdaqIndex, dowJonesIndex};

    private final LayoutInflater inflater;
    /**
     * Shows the spinner instead of the time text in row 0; only setUpdating changes it.
     */
    private boolean isUpdating;
    private SettingsStore settings;
    private StockRemoveListener listener;

    public StockTileAdapter(Activity activity, StockRemoveListener listener, SettingsStore settings) {
        this.activity = activity;
        this.settings = settings;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match those returned by getItemViewType; any other type, including 5
        // for real stocks, gets a StockHolder.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.tile_stock_time_item, parent, false);
            return new TimeHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.tile_stock_add_item, parent, false);
            return new AddItemHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.tile_stock_index_item, parent, false);
            return new IndexHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.tile_stock_label_item, parent, false);
            return new BaseStockHolder(view);
        } else {
            View view = inflater.inflate(R.layout.tile_stock_data_item, parent, false);
            return new StockHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Stock stock = stockList.get(position);
        if (timeHolderStock.equals(stock)) {
            return 1;
        } else if (addItemStock.equals(stock)) {
            return 4;
        } else if (labelDividerStock.equals(stock)) {
            return 3;
        } else if (indexHolderStock.equals(stock)) {
            return 2;
        }
        // Anything not equal to a sentinel is a data row.
        return 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The label and add rows need no binding, so only three holder kinds are handled here.
        if (holder instanceof StockHolder) {
            Stock stock = stockList.get(position);
            ((StockHolder) holder).bind(stock);
        } else if (holder instanceof TimeHolder) {
            ((TimeHolder) holder).setTime(getUpdateTimeText(), isUpdating);
        } else if (holder instanceof IndexHolder) {
            ((IndexHolder) holder).bindStocks(indexStocks);
        }
    }

    private String getUpdateTimeText() {
        long time = settings.getStockMarketUpdateTime();
        // Formats the stored update time relative to now in abbreviated form, with minimum
        // resolution 0, then inserts it into the update-time string resource.
        CharSequence relative = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                0, DateUtils.FORMAT_ABBREV_RELATIVE);
        return activity.getString(R.string.jovi_stock_update_time, relative);
    }

    @Override
    public int getItemCount() {
        return stockList.size();
    }

    /**
     * A null input leaves the current rows untouched. Index quotes are copied whether or not the
     * index is followed, and every input stock with a followed code is added, one row per
     * occurrence, with no duplicate check unlike setDataItems.
     */
    public void setStocks(List<Stock> input) {
        if (input == null) {
            return;
        }
        stockList.clear();
        stockList.add(timeHolderStock);
        stockList.add(indexHolderStock);
        stockList.add(labelDividerStock);
        for (Stock stock : input) {
            if ("SZ399001".equals(stock.short_code)) {
                shenzhenIndex.copyOf(stock);
            } else  if ("SH000001".equals(stock.short_code)) {
                shanghaiIndex.copyOf(stock);
            } else if ("NASDAQ".equals(stock.short_code)) {
                nasdaqIndex.copyOf(stock);
            } else if ("DJI30".equals(stock.short_code)) {
                dowJonesIndex.copyOf(stock);
            } else if ("HKHSI".equals(stock.short_code)) {
                hangSengIndex.copyOf(stock);
            }
            // For example, if setDataItems listed only SH000001, that quote both refreshes the
            // Shanghai slot in the index row and appears as its own data row.
            if (shortCodes.contains(stock.short_code)) {
                stockList.add(stock);
            }
        }
        stockList.add(addItemStock);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from the followed codes before quotes arrive: each data row is a bare
     * Stock made from the code, and a code already equal to a row in the list is skipped. A null
     * list leaves just the three header rows and the add row, and also clears the filter used by
     * setStocks.
     */
    public void setDataItems(List<DataItem> dataItems) {
        shortCodes.clear();
        stockList.clear();
        stockList.add(timeHolderStock);
        stockList.add(indexHolderStock);
        stockList.add(labelDividerStock);
        if (dataItems != null) {
            for (DataItem item : dataItems) {
                shortCodes.add(item.code);
                Stock stock = Stock.codeOf(item.code);
                if (!stockList.contains(stock)) {
                    stockList.add(stock);
                }
            }
        }
        stockList.add(addItemStock);
        notifyDataSetChanged();
    }

    /**
     * Only the time row at position 0 is rebound, and only when the flag actually changes.
     */
    public void setUpdating(boolean updating) {
        if (isUpdating != updating) {
            isUpdating = updating;
            notifyItemChanged(0);
        }
    }

    /**
     * The whole stock travels as JSON in extra_content; the receiving activity picks what to show
     * from extra_fragment.
     */
    private void openStockDetail(Stock stock) {
        Intent intent = new Intent();
        intent.setClass(activity, FragmentActivity.class);
        intent.putExtra("extra_fragment", 8);
        intent.putExtra("extra_content", new Gson().toJson(stock));
        activity.startActivity(intent);
    }

    @Override
    public void onChanged(int position) {
        // Position -1 and the header rows 0 to 2 are ignored.
        if (position == -1 || position <= 2) {
            return;
        }
        Stock stock = stockList.get(position);
        // The row is not removed here; that happens only when removeStock is called. Rebinding the
        // row through notifyItemChanged resets its swipe via StockHolder.bind.
        listener.onStockRemoved(position, stock);
        notifyItemChanged(position);
    }

    /**
     * Removes by equality, not by index; position only drives the removal animation, so it must be
     * where stock sat or the shown rows and the list fall out of step.
     */
    public void removeStock(int position, Stock stock) {
        if (stockList.remove(stock)) {
            notifyItemRemoved(position);
        }
    }

    /**
     * Holder for row 0, showing either the relative update time or a spinner.
     */
    private class TimeHolder extends BaseStockHolder {

        private TextView timeView;
        private ProgressBar progressBar;

        public TimeHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(android.support.wearable.R.id.time);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        }

        /**
         * INVISIBLE rather than GONE keeps the row height constant while the spinner and text swap
         * places.
         */
        public void setTime(String time, boolean updating) {
            timeView.setText(time);
            if (updating) {
                progressBar.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the five fixed index slots of row 1; each slot is clickable and opens the detail for
     * its index.
     */
    private class IndexHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout indexLayout;
        private ViewGroup[] stockViews = new ViewGroup[5];
        private TextView[] nameViews = new TextView[5];
        private TextView[] priceViews = new TextView[5];
        private TextView[] changeViews = new TextView[5];

        public IndexHolder(View itemView) {
            super(itemView);
            indexLayout = (LinearLayout) itemView.findViewById(R.id.tile_stock_index_layout);

            stockViews[0] = (ViewGroup) itemView.findViewById(R.id.stock1);
            stockViews[1] = (ViewGroup) itemView.findViewById(R.id.stock2);
            stockViews[2] = (ViewGroup) itemView.findViewById(R.id.stock3);
            stockViews[3] = (ViewGroup) itemView.findViewById(R.id.stock4);
            stockViews[4] = (ViewGroup) itemView.findViewById(R.id.stock5);
            for (int i = 0; i < stockViews.length; i++) {
                View view = stockViews[i];
                view.setOnClickListener(this);
                nameViews[i] = (TextView) view.findViewById(R.id.stock_name);
                priceViews[i] = (TextView) view.findViewById(R.id.stock_price);
                changeViews[i] = (TextView) view.findViewById(R.id.stock_change);
            }
        }

        /**
         * Any other array length leaves the row unbound. An empty name or price shows "-"; an
         * empty change shows "- -" in white, otherwise a "-" in the change colours price and
         * change green and any other value red.
         */
        public void bindStocks(Stock[] stocks) {
            if (stocks.length != nameViews.length) {
                return;
            }
            for (int i = 0; i < stocks.length; i++) {
                if (TextUtils.isEmpty(stocks[i].name)) {
                    nameViews[i].setText("-");
                } else {
                    nameViews[i].setText(stocks[i].name);
                }

                if (TextUtils.isEmpty(stocks[i].price)) {
                    priceViews[i].setText("-");
                } else {
                    priceViews[i].setText(stocks[i].price);
                }

                // Set first, then replaced by "- -" below when change is empty.
                String changeText = String.format("%1$s %2$s", stocks[i].change, stocks[i].range);
                changeViews[i].setText(changeText);

                if (TextUtils.isEmpty(stocks[i].change)) {
                    priceViews[i].setTextColor(0xffffffff);
                    changeViews[i].setTextColor(0xffffffff);
                    changeViews[i].setText("- -");
                } else {
                    if (stocks[i].change.contains("-")) {
                        priceViews[i].setTextColor(0xff00cc6a);
                        changeViews[i].setTextColor(0xff00cc6a);
                    } else {
                        priceViews[i].setTextColor(0xffd63638);
                        changeViews[i].setTextColor(0xffd63638);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Slot ids follow the same order as indexStocks, so a click opens the quote shown in
            // that slot.
            switch (view.getId()) {
                case R.id.stock1:
                    openStockDetail(shanghaiIndex);
                    break;
                case R.id.stock2:
                    openStockDetail(shenzhenIndex);
                    break;
                case R.id.stock3:
                    openStockDetail(hangSengIndex);
                    break;
                case R.id.stock4:
                    openStockDetail(nasdaqIndex);
                    break;
                case R.id.stock5:
                    openStockDetail(dowJonesIndex);
                    break;
            }
        }
    }

    /**
     * Receives a data row that was swiped out, with its position at that moment.
     */
    public interface StockRemoveListener {
        void onStockRemoved(int position, Stock stock);
    }

    private class AddItemHolder extends BaseStockHolder implements View.OnClickListener {

        public AddItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // Counts the stored stock set from a new SettingsStore, not the rows in this adapter;
            // at 10 or more a toast names the limit and nothing opens.
            if (new SettingsStore(context).getStockSet().size() >= 10) {
                Toast.makeText(context, context.getString(R.string.settings_add_stock_limit, 10),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, FragmentActivity.class);
            intent.putExtra("extra_fragment", 2);
            intent.putExtra("extra_input", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Data row with a front view that follows the swipe and a right-hand item revealed as the
     * front moves left.
     */
    class StockHolder extends BaseStockHolder implements View.OnClickListener {

        View swipeFront;
        View itemRight;
        private TextView percentView;
        private TextView priceView;
        private TextView codeView;
        private TextView nameView;
        private Stock stock;

        public StockHolder(View itemView) {
            super(itemView);
            swipeFront = itemView.findViewById(R.id.swipe_front);
            itemRight = itemView.findViewById(R.id.item_right);
            percentView = (TextView) itemView.findViewById(R.id.tile_stock_percent);
            priceView = (TextView) itemView.findViewById(R.id.tile_stock_price);
            codeView = (TextView) itemView.findViewById(R.id.tile_stock_code);
            nameView = (TextView) itemView.findViewById(R.id.tile_stock_name);

            itemView.setOnClickListener(this);
        }

        /**
         * resetSwipe comes first so a recycled holder does not keep the swipe offset of an earlier
         * row.
         */
        public void bind(Stock stock) {
            resetSwipe();
            this.stock = stock;

            percentView.setText(stock.range);
            priceView.setText(stock.price);

            // The market icon and formatted code both come from the raw code; the icon is placed
            // at the start of the code text.
            int codeIconId = TileUtils.getStockMarketIcon(stock.code);
            codeView.setText(TileUtils.formatStockCode(stock.code));
            codeView.setCompoundDrawablesRelativeWithIntrinsicBounds(codeIconId, 0, 0, 0);
            nameView.setText(stock.name);

            // A "-" marks a fall and gets the green background. A missing change gets the red one.
            if (stock.change != null && stock.change.contains("-")) {
                percentView.setBackgroundResource(R.drawable.tile_stock_green);
            } else {
                percentView.setBackgroundResource(R.drawable.tile_stock_red);
            }
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void stop() {
            resetSwipe();
        }

        /**
         * The front view follows the level directly; isActive is always true here, so the
         * right-hand item is adjusted as well.
         */
        @Override
        public void setLevel(float level) {
            swipeFront.setTranslationX(level);
            if (isActive()) {
                applySwipeOffset(level);
            }
        }

        /**
         * Clears the front offset and collapses the right item; its translationX stays as last set
         * until the next leftward swipe overwrites it.
         */
        public void resetSwipe() {
            swipeFront.setTranslationX(0f);
            itemRight.setScaleX(0f);
        }

        /**
         * Positive x hides the right item. Negative x reveals it in proportion: with an 80 px wide
         * item, x = -40 gives scale 0.5 and translation 60 - 40 = 20; x = -120 passes the width,
         * so scale caps at 1 and the offset stops at -80, giving translation -20.
         */
        private void applySwipeOffset(float x) {
            final boolean isLeft = x > 0;
            final float threshold = isLeft ? 0f : itemRight.getWidth();

            float targetWidth = isLeft ? x : -x;
            float remainWidth = Math.min(targetWidth / threshold, 1f);

            if (isLeft) {
                itemRight.setScaleX(0f);
            } else {
                // follow the swipe until the full width is revealed
                float offset = targetWidth > threshold ? -threshold : x;
                itemRight.setTranslationX(60f + offset);
                itemRight.setScaleX(remainWidth);
            }
        }

        @Override
        public void onClick(View v) {
            openStockDetail(this.stock);
        }
    }

    /**
     * No-op PlaybackController with isActive false; the label divider uses it directly, and the
     * time and add rows inherit it unchanged.
     */
    class BaseStockHolder extends RecyclerView.ViewHolder implements PlaybackController {

        public BaseStockHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void start() {

        }

        @Override
        public void setLevel(float level) {

        }

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public void stop() {

        }
    }
}
