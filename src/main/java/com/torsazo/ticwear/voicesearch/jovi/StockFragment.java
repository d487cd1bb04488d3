/*
 * Shows the detail card for one stock. onCreate parses the argument JSON saved by newInstance into
 * a Stock. onViewCreated pads the scroll view and content by a screen-dependent amount and shows
 * the name and the market-formatted code with a market icon. It colors the price, change and
 * percentage by the server color or the direction of the change, and copies the remaining quote
 * fields into their TextViews unchanged.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.Stock;
import com.torsazo.ticwear.voicesearch.tile.TileUtils;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class StockFragment extends JoviBaseFragment {
    private Stock stock;

    public static StockFragment newInstance(String jsonData) {
        Bundle args = new Bundle();
        args.putString("extra_content", jsonData);
        StockFragment fragment = new StockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getArguments().getString("extra_content");
        Gson parser = new Gson();
        stock = parser.fromJson(content, Stock.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.box_stock, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One value serves as the vertical padding of the scroll view and the horizontal padding
        // of the content; the cast truncates it, so 12.7 becomes 12 pixels.
        float paddingFraction = VoiceSearchUtils.getPaddingFraction(getActivity());
        int topBottomPadding = (int) paddingFraction;
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.box_root_scroll_view);
        scrollView.setPadding(0, topBottomPadding, 0, topBottomPadding);
        View rootView = view.findViewById(R.id.box_detail_content_layout);
        rootView.setPadding((int) paddingFraction, 0, (int) paddingFraction, 0);

        TextView titleView = (TextView) view.findViewById(R.id.title_view);
        TextView subTitleView = (TextView) view.findViewById(R.id.subtitle_view);
        TextView currentView = (TextView) view.findViewById(R.id.current_view);
        TextView changeView = (TextView) view.findViewById(R.id.change_view);
        TextView percentageView = (TextView) view.findViewById(R.id.percentage_view);
        TextView timeView = (TextView) view.findViewById(R.id.time_view);
        TextView openView = (TextView) view.findViewById(R.id.open_view);
        TextView lastCloseView = (TextView) view.findViewById(R.id.close_view);
        TextView highView = (TextView) view.findViewById(R.id.high_view);
        TextView lowView = (TextView) view.findViewById(R.id.low_view);
        TextView weekHighView = (TextView) view.findViewById(R.id.week_high_view);
        TextView weekLowView = (TextView) view.findViewById(R.id.week_low_view);
        TextView capitalView = (TextView) view.findViewById(R.id.capital_view);
        TextView volumeView = (TextView) view.findViewById(R.id.volume_view);
        TextView peView = (TextView) view.findViewById(R.id.pe_view);
        TextView pbView = (TextView) view.findViewById(R.id.pb_view);

        titleView.setText(stock.name);
        // TileUtils derives both the market icon and the displayed code from the raw stock code;
        // the icon is drawn on the start side of the subtitle.
        int iconResId = TileUtils.getStockMarketIcon(stock.code);
        CharSequence stockCode = TileUtils.formatStockCode(stock.code);
        subTitleView.setText(stockCode);
        subTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);

        String colorStr = stock.color;
        int color;
        // Catching Exception, not just the parse error, sends any failure to read the color, such
        // as an unknown name, to the fallback.
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            // No usable color from the server: green for a fall, red for a rise
            if (stock.change != null && stock.change.contains("-")) {
                color = 0xff00cc6a;
            } else {
                color = 0xffd63638;
            }
        }

        String priceStr = stock.price;
        String currencyCode = stock.currency_code;
        // A non-empty currency code is prefixed with no space, e.g. "$" and "12.30" give "$12.30".
        if (!TextUtils.isEmpty(currencyCode)) {
            priceStr = currencyCode + priceStr;
        }
        currentView.setText(priceStr);
        changeView.setText(stock.change);

        // The range is wrapped in parentheses, e.g. "+1.2%" shows as "(+1.2%)".
        percentageView.setText("(" + stock.range + ")");
        // The same color marks the price, the change and the percentage so they read as one
        // movement.
        currentView.setTextColor(color);
        changeView.setTextColor(color);
        percentageView.setTextColor(color);

        // The remaining fields are shown exactly as the server sent them, with no formatting.
        timeView.setText(stock.time);
        openView.setText(stock.open);
        lastCloseView.setText(stock.last_close);
        highView.setText(stock.high);
        lowView.setText(stock.low);
        weekHighView.setText(stock.high_52_week);
        weekLowView.setText(stock.low_52_week);
        capitalView.setText(stock.capital);
        volumeView.setText(stock.volume);
        peView.setText(stock.pe);
        pbView.setText(stock.pb);
    }
}
