/*
 * Fills a stock quote page from the activity's current StockAnswer. The current price, change and
 * percentage share one colour taken from the answer, and the current price gets the currency
 * symbol in front. Time, open, last close, high, low, 52-week range, capital, volume, PE and PB
 * are copied as given strings. The content layout is the padding view, and shared transitions are
 * off.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.StockAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;

public class StockFragment extends BoxDetailFragment<Void> {
    @Override
    public void onContentInflated(View rootView) {
        super.onContentInflated(rootView);

        final OneboxActivity activity = (OneboxActivity) getActivity();

        TextView titleView = (TextView) rootView.findViewById(R.id.title_view);
        TextView subtitleView = (TextView) rootView.findViewById(R.id.subtitle_view);
        TextView currentView = (TextView) rootView.findViewById(R.id.current_view);
        TextView changeView = (TextView) rootView.findViewById(R.id.change_view);
        TextView percentageView = (TextView) rootView.findViewById(R.id.percentage_view);
        TextView timeView = (TextView) rootView.findViewById(R.id.time_view);
        TextView openView = (TextView) rootView.findViewById(R.id.open_view);
        TextView closeView = (TextView) rootView.findViewById(R.id.close_view);
        TextView highView = (TextView) rootView.findViewById(R.id.high_view);
        TextView lowView = (TextView) rootView.findViewById(R.id.low_view);
        TextView high52WeekView = (TextView) rootView.findViewById(R.id.week_high_view);
        TextView low52WeekView = (TextView) rootView.findViewById(R.id.week_low_view);
        TextView capitalView = (TextView) rootView.findViewById(R.id.capital_view);
        TextView volumeView = (TextView) rootView.findViewById(R.id.volume_view);
        TextView peView = (TextView) rootView.findViewById(R.id.pe_view);
        TextView pbView = (TextView) rootView.findViewById(R.id.pb_view);

        // The cast requires the activity's current result to be a StockAnswer.
        StockAnswer answer = (StockAnswer) activity.getResultItem();
        StockAnswer.StockInfo info = answer.params;

        titleView.setText(info.getName());
        subtitleView.setText(info.getSubtitle());

        String colorStr = info.getColor();
        int color;
        // Any exception while parsing the answer's colour string falls back to white, and only the
        // stack trace is printed.
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.WHITE;
        }
        String current = info.getCurrent();
        String currencySymbol = info.getCurrencySymbol();
        // The symbol is prefixed only when present, for example "$" and "12.30" give "$12.30".
        if (!TextUtils.isEmpty(currencySymbol)) {
            current = currencySymbol + current;
        }
        currentView.setText(current);
        changeView.setText(info.getChange());
        // The percentage is wrapped here, so "1.2%" is shown as "(1.2%)".
        percentageView.setText("(" + info.getPercentage() + ")");
        // Only the three price-movement views take the parsed colour. The rest keep their layout
        // colour.
        currentView.setTextColor(color);
        changeView.setTextColor(color);
        percentageView.setTextColor(color);
        // The remaining fields are shown exactly as the answer supplies them, with no formatting.
        timeView.setText(info.getTime());
        openView.setText(info.getOpen());
        closeView.setText(info.getLastClose());
        highView.setText(info.getHigh());
        lowView.setText(info.getLow());
        high52WeekView.setText(info.getHigh52Week());
        low52WeekView.setText(info.getLow52Week());
        capitalView.setText(info.getCapital());
        volumeView.setText(info.getVolume());
        peView.setText(info.getPe());
        pbView.setText(info.getPb());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_stock;
    }

    @Override
    protected int getPaddingViewId() {
        return R.id.box_detail_content_layout;
    }

    @Override
    public boolean isSharedTransition() {
        return false;
    }
}
