/*
 * Shows one flight's status card, built from the first entry of the activity's FlightInfoData
 * details. The card has a title with a coloured status label, the airline, the route stations,
 * scheduled and actual times, the punctuality rate and the answer source. Two buttons start
 * follow-up voice queries: weather for the destination city, and a flight search from the origin
 * city to the destination city. Each click handler logs an event tagged with the page name before
 * it starts its query.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.FlightInfoData;
import com.torsazo.assistant.engine.answer.data.FlightInfoData.FlightInfoParams;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

/**
 * 航班信息
 */
public class FlightInfoFragment extends BoxDetailFragment<Void> {

    @Override
    public void onContentInflated(View contentView) {
        super.onContentInflated(contentView);
        TextView title = (TextView) contentView.findViewById(R.id.title_view);
        TextView subtitle = (TextView) contentView.findViewById(R.id.subtitle_view);
        TextView city = (TextView) contentView.findViewById(R.id.box_city_name);
        TextView schedule = (TextView) contentView.findViewById(R.id.box_schedule_time);
        TextView actual = (TextView) contentView.findViewById(R.id.box_actual_time);
        TextView punctuality = (TextView) contentView.findViewById(R.id.box_punctuality_view);
        TextView source = (TextView) contentView.findViewById(R.id.source);

        LinearLayout searchTicket = (LinearLayout) contentView.findViewById(R.id.search_ticket);
        LinearLayout searchWeather = (LinearLayout) contentView.findViewById(R.id.search_weather);
        VoiceSearchUtils.setBoxButton(searchTicket, R.drawable.ic_flight,
                R.string.flight_query);
        VoiceSearchUtils.setBoxButton(searchWeather, R.drawable.ic_wb_sunny,
                R.string.trarget_address_weather);

        OneboxActivity activity = (OneboxActivity)getActivity();
        FlightInfoData flightData = (FlightInfoData) activity.getResultItem();
        // Only the first detail is used; an empty details array throws
        // ArrayIndexOutOfBoundsException here, and nothing in this method catches it.
        FlightInfoParams param = flightData.params.getDetails()[0];

        // Both lambdas capture the same param, so the weather and ticket queries always use the
        // cities of the flight shown.
        bindClick(searchWeather, (View view) -> {onWeatherClick(param, view); });
        bindClick(searchTicket, (View view) -> { onTicketClick(param, view); });

        source.setText(activity.getSourceText());
        int drawableRight = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        // The source icon goes on the start side of the source text, with no other compound
        // drawables.
        source.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRight, 0, 0, 0);

        title.setText(buildTitle(param));
        subtitle.setText(param.getAirline());
        city.setText(buildRouteText(param));
        schedule.setText(buildScheduleText(param));
        actual.setText(buildActualText(param));
        punctuality.setText(param.getPunctualityRate());
    }

    private void onWeatherClick(FlightInfoParams param, View view) {
        EventTracker.trackEvent("weather", getPageName());
        // The weather query uses the destination city, not the destination station shown in the
        // route line.
        VoiceSearchUtils.startWeatherQuery(param.getToCity());
    }

    private void onTicketClick(FlightInfoParams param, View view) {
        EventTracker.trackEvent("search_ticket", getPageName());
        VoiceSearchUtils.startFlightQuery(param.getFromCity(), param.getToCity(), null);
    }

    private CharSequence buildTitle(FlightInfoParams item) {
        String statusText = item.getStatus();
        String flightName = item.getName();
        // Without a status the title is the plain flight name, with no label or colour.
        if (TextUtils.isEmpty(statusText)) {
            return flightName;
        }

        String statusBg = item.getStatusBg();
        // The label background defaults to fully opaque green. Exactly "blue" or "red" selects
        // Color.BLUE or Color.RED; any other value, including null, keeps green, because equals is
        // called on the literal.
        int bgColor = 0xff00ff00;
        if ("blue".equals(statusBg)) {
            bgColor = Color.BLUE;
        } else if ("red".equals(statusBg)) {
            bgColor = Color.RED;
        }
        BoxLabelFormatter formatter = BoxLabelFormatter.getInstance(getActivity());
        // The status text becomes the coloured label, followed by a single space and then the
        // flight name.
        return formatter.buildLabeledTextWithSuffix(statusText, flightName, bgColor, " ");
    }

    private CharSequence buildScheduleText(FlightInfoParams item) {
        // The departure and arrival times are inserted in that order into the flight_schedule
        // format string; the actual times follow the same pattern below.
        return getString(R.string.flight_schedule, item.getFromTime(), item.getToTime());
    }

    private CharSequence buildActualText(FlightInfoParams item) {
        return getString(R.string.flight_actual, item.getDepActual(), item.getArrActual());
    }

    private CharSequence buildRouteText(FlightInfoParams item) {
        // Plain string concatenation, so a null station appears as the text "null" on either side
        // of the " - ".
        return item.getFromStation() + " - " + item.getToStation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_flight_info_detail;
    }

    @Override
    public boolean isSharedTransition() {
        return false;
    }
}
