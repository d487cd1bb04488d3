/*
 * Shows one flight from a flight answer on a detail screen and adds follow-up buttons that start
 * new voice queries. onViewCreated looks up the views and styles the seven buttons. It then copies
 * the flight's cities, date and flight number into local finals and attaches a click handler to
 * each button. After that it fills the text through bind and sets the source label from the host
 * OneboxActivity. Each handler logs an event under the page name and then hands its arguments to
 * VoiceSearchUtils. The flight comes from the inherited entry field, which must be set before the
 * view is created.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.FlightAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.DateFormatter;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class AirplaneDetailFragment extends BoxDetailFragment<FlightAnswer.FlightInfo> {
    private TextView titleView;
    private TextView subtitleView;
    private TextView startNameView;
    private TextView endNameView;
    private TextView durationView;
    private TextView priceView;
    private TextView sourceView;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The host must be a OneboxActivity or this cast throws; the activity is only used at the
        // end for the source label and icon.
        OneboxActivity activity = (OneboxActivity) getActivity();

        titleView = view.findViewById(R.id.title_view);
        subtitleView = view.findViewById(R.id.subtitle_view);
        startNameView = view.findViewById(R.id.box_start_name);
        endNameView = view.findViewById(R.id.box_end_name);
        durationView = view.findViewById(R.id.duration_view);
        priceView = view.findViewById(R.id.price_view);
        sourceView = view.findViewById(R.id.source);

        LinearLayout reverseSearchLayout = view.findViewById(R.id.reverse_search);
        VoiceSearchUtils.setBoxButton(reverseSearchLayout,
                R.drawable.ic_autorenew, R.string.start_target_address_switch);

        LinearLayout preDayLayout = view.findViewById(R.id.pre_day);
        VoiceSearchUtils.setBoxButton(preDayLayout,
                R.drawable.ic_exposure_neg_1, R.string.pre_day_flight);

        LinearLayout nextDayLayout = view.findViewById(R.id.next_day);
        VoiceSearchUtils.setBoxButton(nextDayLayout,
                R.drawable.ic_exposure_plus_1, R.string.next_day_flight);

        LinearLayout flightInfoLayout = view.findViewById(R.id.flight_info);
        VoiceSearchUtils.setBoxButton(flightInfoLayout,
                R.drawable.ic_flight_takeoff, R.string.flight_status);

        LinearLayout searchTrainLayout = view.findViewById(R.id.search_train);
        VoiceSearchUtils.setBoxButton(searchTrainLayout,
                R.drawable.ic_train, R.string.same_route_train);

        LinearLayout searchWeatherLayout = view.findViewById(R.id.search_weather);
        VoiceSearchUtils.setBoxButton(searchWeatherLayout,
                R.drawable.ic_wb_sunny, R.string.trarget_address_weather);

        LinearLayout sendToPhoneLayout = view.findViewById(R.id.send_to_phone);
        VoiceSearchUtils.setBoxButton(sendToPhoneLayout,
                R.drawable.ic_open_phone, R.string.watch_in_phone);

        // These values are read once here, so the click handlers keep the flight shown at creation
        // even if bind is later called with a different flight.
        final FlightAnswer.FlightInfo flight = entry;
        final String start = flight.getFromCity();
        final String end = flight.getToCity();
        final String date = flight.getFromDate();
        final String flightNo = flight.getFlightNo();
        // TextUtils.isEmpty covers both null and empty text, so a flight with no text loses the
        // send-to-phone button.
        if (TextUtils.isEmpty(flight.getText())) {
            sendToPhoneLayout.setVisibility(View.GONE);
        }

        // The arguments are deliberately passed as end, start: a flight from city A to city B
        // produces a query from B to A on the same date.
        bindClick(reverseSearchLayout, (v) -> {
            onReverseSearchClick(end, start, date, v);
        });

        bindClick(preDayLayout, (v) -> {
            onPreDayClick(start, end, date, v);
        });

        bindClick(nextDayLayout, (v) -> {
            onNextDayClick(start, end, date, v);
        });

        bindClick(searchTrainLayout, (v) -> {
            onTrainSearchClick(start, end, date, v);
        });

        bindClick(flightInfoLayout, (v) -> {
            onFlightInfoClick(flightNo, v);
        });

        bindClick(searchWeatherLayout, (v) -> {
            // The weather lookup always uses the destination city of the shown flight.
            onWeatherClick(end, v);
        });

        bindClick(sendToPhoneLayout, (v) -> {
            onSendToPhoneClick(flight, v);
        });

        // Text is filled only after the views above are found, because bind writes straight into
        // those fields.
        bind(flight);

        sourceView.setText(activity.getSourceText());
        // The icon is chosen from the activity subtitle and drawn at the start side of the source
        // text, with no other drawables.
        int icon = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * When called from the reverse button, start and end already arrive swapped, so start here is
     * the original arrival city.
     */
    private void onReverseSearchClick(String start, String end, String date, View v) {
        EventTracker.trackEvent("reverse_search", getPageName());
        VoiceSearchUtils.startFlightQuery(start, end, date);
    }

    private void onPreDayClick(String start, String end, String date, View v) {
        EventTracker.trackEvent("pre_day", getPageName());
        // The date string is shifted by whole days in whatever format getFromDate returns; a date
        // of day D becomes D minus one before the same route is queried.
        String preDate = DateFormatter.addDays(date, -1);
        VoiceSearchUtils.startFlightQuery(start, end, preDate);
    }

    private void onNextDayClick(String start, String end, String date, View v) {
        EventTracker.trackEvent("next_day", getPageName());
        String nextDate = DateFormatter.addDays(date, 1);
        VoiceSearchUtils.startFlightQuery(start, end, nextDate);
    }

    private void onTrainSearchClick(String start, String end, String date, View v) {
        EventTracker.trackEvent("train_search", getPageName());
        VoiceSearchUtils.startTrainQuery(start, end, date);
    }

    private void onFlightInfoClick(String flightNo, View v) {
        EventTracker.trackEvent("flight_info", getPageName());
        VoiceSearchUtils.startFlightInfoQuery(flightNo);
    }

    private void onWeatherClick(String city, View v) {
        EventTracker.trackEvent("weather", getPageName());
        VoiceSearchUtils.startWeatherQuery(city);
    }

    private void onSendToPhoneClick(FlightAnswer.FlightInfo flight, View v) {
        EventTracker.trackEvent("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), flight);
    }

    /**
     * Fills the six text views from the given flight using VoiceSearchUtils formatters. It needs
     * the view fields set in onViewCreated and does not change the values already captured by the
     * click handlers.
     */
    public void bind(FlightAnswer.FlightInfo flight) {
        titleView.setText(VoiceSearchUtils.getFlightDate(flight));
        subtitleView.setText(VoiceSearchUtils.getFlightRoute(flight));
        startNameView.setText(VoiceSearchUtils.getFlightDepartureText(getActivity(), flight));
        endNameView.setText(VoiceSearchUtils.getFlightArrivalText(getActivity(), flight));
        durationView.setText(VoiceSearchUtils.getFlightDuration(getActivity(), flight));
        priceView.setText(VoiceSearchUtils.getFlightExtra(flight));
    }

    @Override
    protected int getLayoutId() {
        // The layout resource for this detail screen, given to the base class through this
        // override.
        return R.layout.box_airplane_detail;
    }
}
