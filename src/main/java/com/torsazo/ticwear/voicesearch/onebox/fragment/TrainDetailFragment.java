/*
 * Shows one train's details: date, number, start and end stations, duration, and ticket status.
 * onViewCreated finds the views and sets up four buttons. It takes the cities and date from the
 * inherited entry and binds follow-up searches: the reverse trip, flights on the same route, and
 * weather at the destination. bindDetail fills the fields through VoiceSearchUtils formatters.
 * This requires the fragment arguments that let BoxDetailFragment load entry.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.TrainAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class TrainDetailFragment extends BoxDetailFragment<TrainAnswer.TrainInfo> {
    private TextView titleView;
    private TextView subtitleView;
    private TextView startNameView;
    private TextView endNameView;
    private TextView durationView;
    private TextView priceView;
    private TextView sourceView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OneboxActivity activity = (OneboxActivity) getActivity();

        // title view
        titleView = (TextView) view.findViewById(R.id.title_view);
        subtitleView = (TextView) view.findViewById(R.id.subtitle_view);

        // train info view
        startNameView = (TextView) view.findViewById(R.id.box_start_name);
        endNameView = (TextView) view.findViewById(R.id.box_end_name);
        durationView = (TextView) view.findViewById(R.id.duration_view);
        priceView = (TextView) view.findViewById(R.id.price_view);

        // source view
        sourceView = (TextView) view.findViewById(R.id.source);

        // reverse search button
        LinearLayout reverseSearchButton = (LinearLayout) view.findViewById(R.id.reverse_search);
        VoiceSearchUtils.setBoxButton(reverseSearchButton, R.drawable.ic_autorenew,
                R.string.start_target_address_switch);

        // flight button
        LinearLayout flightButton = (LinearLayout) view.findViewById(R.id.search_flight);
        VoiceSearchUtils
                .setBoxButton(flightButton, R.drawable.ic_local_airport, R.string.same_route_airplan);

        // weather button
        LinearLayout weatherButton = (LinearLayout) view.findViewById(R.id.search_weather);
        VoiceSearchUtils.setBoxButton(weatherButton, R.drawable.ic_wb_sunny, R.string.trarget_address_weather);


        // send to phone
        LinearLayout sendButton = (LinearLayout) view.findViewById(R.id.send_to_phone);
        VoiceSearchUtils
                .setBoxButton(sendButton, R.drawable.ic_open_phone, R.string.watch_in_phone);

        // bind click
        TrainAnswer.TrainInfo entry = this.entry;
        // The values are captured once, so later clicks use the trip as it was bound here.
        final String endCity = entry.getToCity();
        final String startCity = entry.getFromCity();
        final String startDate = entry.getFromDate();
        // endCity is passed as the first parameter, which is named startCity, so the new query
        // runs from the destination back to the origin on the same date.
        bindClick(reverseSearchButton, (v) -> onReverseSearchClick(endCity, startCity, startDate, v));
        // Flight search keeps the original direction: origin, then destination.
        bindClick(flightButton, (v) -> onFlightSearchClick(startCity, endCity, startDate, v));
        // Weather is requested for the destination city.
        bindClick(weatherButton, (v) -> onWeatherClick(endCity, v));
        bindClick(sendButton, (v) -> onSendPhoneClick(entry, v));

        // hide phone button
        if (TextUtils.isEmpty(entry.getText())) {
            sendButton.setVisibility(View.GONE);
        }

        // bind detail
        bindDetail(entry);

        sourceView.setText(activity.getSourceText());
        int sourceIcon = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(sourceIcon, 0, 0, 0);
    }

    private void onReverseSearchClick(String startCity, String endCity, String startDate,
            View view) {
        EventTracker.trackEvent("reverse_search", getPageName());
        VoiceSearchUtils.startTrainQuery(startCity, endCity, startDate);
    }

    private void onFlightSearchClick(String sourceCity, String targetCity, String goDate,
            View view) {
        EventTracker.trackEvent("flight_search", getPageName());
        VoiceSearchUtils.startFlightQuery(sourceCity, targetCity, goDate);
    }

    private void onWeatherClick(String value, View view) {
        EventTracker.trackEvent("weather", getPageName());
        VoiceSearchUtils.startWeatherQuery(value);
    }

    private void onSendPhoneClick(TrainAnswer.TrainInfo info, View view) {
        EventTracker.trackEvent("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), info);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_train_detail;
    }

    /**
     * priceView shows the ticket status text, coloured by VoiceSearchUtils according to that
     * status, not a price.
     */
    public void bindDetail(TrainAnswer.TrainInfo info) {
        Activity activity = getActivity();

        titleView.setText(VoiceSearchUtils.getTrainDate(info));
        subtitleView.setText(VoiceSearchUtils.getTrainNumber(info));
        startNameView.setText((VoiceSearchUtils.getTrainStartInfo(info)));
        endNameView.setText(VoiceSearchUtils.getTrainEndInfo(info));
        // Duration formatting needs the activity, likely for string resources.
        durationView.setText(VoiceSearchUtils.getTrainDuration(activity, info));
        priceView.setText(VoiceSearchUtils.getTrainStatusText(activity, info));
        priceView.setTextColor(VoiceSearchUtils.getTicketStatusColor(info));
    }
}
