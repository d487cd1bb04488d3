/*
 * One stock quote card, deserialized with every value as a string except expiration_time. Identity
 * rests on short_code alone. codeOf makes a blank placeholder that compares equal to any full
 * quote with the same short code. copyOf overwrites every quote field from another instance while
 * this object keeps its inherited card fields.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

import java.util.Objects;

public class Stock extends JoviCard {
    public static final String TYPE = TYPE_STOCK;

    // 股票名称
    public String name;
    // 代码
    public String code;
    // 短代码
    public String short_code;
    // 当前价格
    public String price;
    // 涨跌情况
    public String change;
    // 股票当天涨跌情况
    public String range;
    // 获取到数据的时间
    public String time;
    // 币种代码
    public String currency_code;
    // 昨日收盘价格
    public String last_close;
    // 市值
    public String capital;
    // 52周最高价
    public String high_52_week;
    // 52周最低价
    public String low_52_week;
    // 开盘价
    public String open;
    // 市盈率
    public String pe;
    // 当前颜色
    public String color;
    // 币种符号
    public String currency_symbol;
    // 市净率
    public String pb;
    // 成交量
    public String volume;
    // 当日最高价
    public String high;
    // 当日最低价
    public String low;
    // 过期时间
    public int expiration_time;

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore settingsStore) {
        return settings.stock && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return VT_STOCK;
    }

    /**
     * Equality ignores price and every other field, so a placeholder from codeOf("X") equals a
     * full quote whose short_code is "X". Two Stocks that both have a null short_code are also
     * equal. The getClass check keeps subclasses from matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Stock stock = (Stock) o;
        return Objects.equals(short_code, stock.short_code);
    }

    /**
     * Hashes only short_code, consistent with equals, so a HashSet keeps at most one entry per
     * short code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(short_code);
    }

    /**
     * Sets every string to empty text rather than null, so code reading a placeholder before a
     * quote is copied in gets blank strings; expiration_time is 0.
     */
    public static Stock codeOf(String code) {
        Stock stock = new Stock();
        stock.short_code = code;
        stock.name = "";
        stock.code = "";
        stock.price = "";
        stock.change = "";
        stock.range = "";
        stock.time = "";
        stock.currency_code = "";
        stock.last_close = "";
        stock.capital = "";
        stock.high_52_week = "";
        stock.low_52_week = "";
        stock.open = "";
        stock.pe = "";
        stock.color = "";
        stock.currency_symbol = "";
        stock.pb = "";
        stock.volume = "";
        stock.high = "";
        stock.low = "";
        stock.expiration_time = 0;
        return stock;
    }

    /**
     * Copies all quote fields, including short_code, but not the inherited id, card_id, group_type
     * or reason, so this object keeps its card identity. Passing null throws NullPointerException
     * at the first read.
     */
    public void copyOf(Stock stock) {
        this.name = stock.name;
        this.code = stock.code;
        this.short_code = stock.short_code;
        this.price = stock.price;
        this.change = stock.change;
        this.range = stock.range;
        this.time = stock.time;
        this.currency_code = stock.currency_code;
        this.last_close = stock.last_close;
        this.capital = stock.capital;
        this.high_52_week = stock.high_52_week;
        this.low_52_week = stock.low_52_week;
        this.open = stock.open;
        this.pe = stock.pe;
        this.color = stock.color;
        this.currency_symbol = stock.currency_symbol;
        this.pb = stock.pb;
        this.volume = stock.volume;
        this.high = stock.high;
        this.low = stock.low;
        this.expiration_time = stock.expiration_time;
    }
}
