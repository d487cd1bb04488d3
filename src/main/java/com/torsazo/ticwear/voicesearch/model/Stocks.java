/*
 * Groups several Stock cards and a has-more flag into one card that uses the VT_STOCKS layout.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class Stocks extends JoviCard {
    public static final String TYPE = TYPE_STOCKS;

    /**
     * Created empty and only appended to; getStockList hands out this same list, so changes made
     * through it show up here.
     */
    private final List<Stock> mStockList;
    private boolean mHasMore;

    public Stocks() {
        mStockList = new ArrayList<>();
    }

    public void addStock(Stock stock) {
        mStockList.add(stock);
    }

    public void setHasMore(boolean hasMore) {
        this.mHasMore = hasMore;
    }

    public List<Stock> getStockList() {
        return mStockList;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore settingsStore) {
        // Visibility is checked against Stock.TYPE, so hiding single stock cards hides this list
        // card too; TYPE_STOCKS itself is never checked.
        return settings.stock && !settingsStore.isHidden(Stock.TYPE);
    }

    @Override
    public int getViewType() {
        return VT_STOCKS;
    }
}
