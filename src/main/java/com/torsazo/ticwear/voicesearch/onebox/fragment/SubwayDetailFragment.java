/*
 * Shows one subway route: its name, time range, start and end stations and a list of the stations
 * in between. onViewCreated gets the shared label formatter for the activity, looks up the views
 * and calls bind with the inherited entry. bind formats the header text through the formatter.
 * When stations exist, it inflates a title row and then one styled row per station into the
 * station layout.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.RouteData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;

/**
 * Subway route detail view.
 */
public class SubwayDetailFragment extends BoxDetailFragment<RouteData.RouteItem> {
    private TextView titleView;
    private TextView subtitleView;
    private TextView startNameView;
    private TextView endNameView;
    private LinearLayout stationLayout;
    /**
     * Builds the styled labels; it must be set before bind runs, since every label below goes
     * through it.
     */
    private BoxLabelFormatter subwayHelper;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        OneboxActivity activity = (OneboxActivity) getActivity();
        subwayHelper = BoxLabelFormatter.getInstance(activity);
        titleView = view.findViewById(R.id.title_view);
        subtitleView = view.findViewById(R.id.subtitle_view);
        startNameView = view.findViewById(R.id.box_subway_start_name);
        endNameView = view.findViewById(R.id.box_subway_end_name);
        stationLayout = view.findViewById(R.id.station_view);
        // bind runs only after the formatter and views above are ready.
        bind(entry);
    }

    public void bind(RouteData.RouteItem subwayEntry) {
        Activity activity = getActivity();
        titleView.setText(subwayEntry.getName());

        String timeRange = subwayHelper.formatTimeRange(activity, subwayEntry);
        subtitleView.setText(timeRange);

        CharSequence sName = subwayHelper.buildStationStart(activity, subwayEntry.getStartStation());
        startNameView.setText(sName);
        CharSequence endName = subwayHelper.buildStationEnd(activity, subwayEntry.getEndStation());
        endNameView.setText(endName);

        // The header and rows are appended to stationLayout without removing earlier children, and
        // nothing is added for a null or empty station array.
        RouteData.RouteStation[] stations = entry.getStations();
        if (stations != null && stations.length > 0) {
            addStationTitle();
            for (int ii = 0; ii < stations.length; ii++) {
                addStationView(stations[ii]);
            }
        }
    }

    private void addStationView(RouteData.RouteStation station) {
        // Inflating with attachToRoot false returns the row TextView itself, so it can be given
        // text before being added explicitly below.
        TextView sView = (TextView) layoutInflater
                .inflate(R.layout.box_subway_station, stationLayout, false);
        CharSequence text = subwayHelper.buildStyledText(station);
        sView.setText(text);
        stationLayout.addView(sView);
    }

    private void addStationTitle() {
        // With attachToRoot true the title is added straight to stationLayout, so the return value
        // is not needed.
        layoutInflater.inflate(R.layout.box_subway_station_title, stationLayout, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_subway_detail;
    }
}
