/*
 * Shows subway route results as list cards that open SubwayDetailFragment as their detail class.
 * SubwayHolder caches its views and a BoxLabelFormatter. bindEntry sets the route name, then asks
 * the formatter for a time-range subtitle and for styled start and end station texts, each built
 * with the item view's context.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.RouteData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.SubwayDetailFragment;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;

public class SubwayRouteAdapter extends BoxAdapter<RouteData.RouteItem> {

    public SubwayRouteAdapter(Activity activity, RouteData.RouteItem[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return SubwayDetailFragment.class;
    }

    @Override
    protected BoxAdapter<RouteData.RouteItem>.ViewHolder createViewHolder(View view) {
        return new SubwayHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_subway_list_item;
    }

    private class SubwayHolder extends ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView startNameView;
        private TextView endNameView;
        private TextView priceView;
        /**
         * A shared formatter instance looked up once per holder; each of its methods used here
         * takes a context on every call.
         */
        private BoxLabelFormatter formatter;

        SubwayHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            subtitleView = view.findViewById(R.id.subtitle_view);
            startNameView = view.findViewById(R.id.box_subway_start_name);
            endNameView = view.findViewById(R.id.box_subway_end_name);
            priceView = view.findViewById(R.id.price_view);
            formatter = BoxLabelFormatter.getInstance(view.getContext());
        }

        @Override
        public void bindEntry(RouteData.RouteItem item) {
            Context context = itemView.getContext();
            titleView.setText(item.getName());
            // formatTimeRange receives the whole route item, not only its times, and returns a
            // CharSequence for the subtitle.
            CharSequence timeRange = formatter.formatTimeRange(context, item);
            subtitleView.setText(timeRange);

            // Start and end stations go through separate formatter methods, each receiving only
            // its own station, and ssb is reused for the second result.
            CharSequence ssb = formatter.buildStationStart(context, item.getStartStation());
            startNameView.setText(ssb);
            ssb = formatter.buildStationEnd(context, item.getEndStation());
            endNameView.setText(ssb);
        }

    }
}
