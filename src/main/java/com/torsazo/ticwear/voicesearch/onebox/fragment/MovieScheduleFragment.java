/*
 * Shows one cinema's screenings of a movie on a given date. The cinema name is the title, the
 * movie name is the description, and the page adds the date, a screening-count line and one
 * inflated row per show time. Buttons open the schedule on the phone, open the cinema's detail, or
 * jump to the same cinema and movie on the following day; tapping the movie name opens that
 * movie's detail. Each handler logs an event with the page name before calling into
 * VoiceSearchUtils. The schedule rows use the label formatter created in onCreate.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.MovieScheduleData.MovieSchedule;
import com.torsazo.assistant.engine.answer.data.MovieScheduleData.ShowTime;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;
import com.torsazo.ticwear.voicesearch.utils.DateFormatter;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class MovieScheduleFragment extends BoxDetailFragment<MovieSchedule> {

    /**
     * Created in onCreate and used by createScheduleItem for show-time tags, so rows can only be
     * built after onCreate has run.
     */
    private BoxLabelFormatter textHelper;

    private TextView titleView;
    private TextView descriptionView;
    private TextView dateView;
    private TextView priceView;
    private TextView sourceView;
    /**
     * The container that addScheduleItems fills; it is looked up first in onContentInflated, so it
     * is set before any row is added.
     */
    private LinearLayout scheduleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textHelper = BoxLabelFormatter.getInstance(getActivity());
    }

    @Override
    public void onContentInflated(View view) {
        super.onContentInflated(view);

        titleView = (TextView) view.findViewById(R.id.title_view);
        descriptionView = (TextView) view.findViewById(R.id.description_view);
        dateView = (TextView) view.findViewById(R.id.date_view);
        priceView = (TextView) view.findViewById(R.id.price_view);
        sourceView = (TextView) view.findViewById(R.id.source);
        scheduleLayout = (LinearLayout) view.findViewById(R.id.movie_schedule_layout);
        OneboxActivity activity = (OneboxActivity) getActivity();

        // entry
        MovieSchedule movieSchedule = entry;

        titleView.setText(movieSchedule.getCinemaName());
        dateView.setText(movieSchedule.getDate());
        descriptionView.setText(movieSchedule.getMovieName());
        // The count text is computed by VoiceSearchUtils from the whole schedule and is shown in
        // the view named priceView.
        String timeText = VoiceSearchUtils.getScreeningCountText(activity, movieSchedule);
        priceView.setText(timeText);
        // Must run after scheduleLayout is assigned above, because createScheduleItem inflates
        // rows against it.
        addScheduleItems(movieSchedule);

        // source
        sourceView.setText(activity.getSourceText());
        int iconRes = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);

        // buttons
        LinearLayout sendToPhoneLayout = (LinearLayout) view.findViewById(R.id.send_to_phone);
        VoiceSearchUtils.setBoxButton(
                sendToPhoneLayout, R.drawable.ic_open_phone,
                R.string.watch_in_phone);

        LinearLayout findCinemaLayout = (LinearLayout) view.findViewById(R.id.cinema_info);
        VoiceSearchUtils.setBoxButton(findCinemaLayout, R.drawable.ic_group_work,
                R.string.find_cinema);

        LinearLayout nextDayLayout = (LinearLayout) view.findViewById(R.id.next_day);
        VoiceSearchUtils.setBoxButton(nextDayLayout, R.drawable.ic_exposure_plus_1,
                R.string.box_movie_schedule_next);

        // hide the button if no linkUrl provided
        if (TextUtils.isEmpty(movieSchedule.getText())) {
            sendToPhoneLayout.setVisibility(View.GONE);
        }

        // actions
        bindClick(sendToPhoneLayout, v -> sendToPhone(movieSchedule, v));
        bindClick(findCinemaLayout, v -> findCinema(movieSchedule, v));
        bindClick(nextDayLayout, v -> showNextDay(movieSchedule, v));

        // search movie
        bindClick(descriptionView, v -> searchMovie(movieSchedule, v));

    }

    private void sendToPhone(MovieSchedule movieSchedule, View v) {
        EventTracker.trackEvent("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), movieSchedule);
    }

    private void findCinema(MovieSchedule movieSchedule, View v) {
        // Logged under the same "search_theaters" event name as the movie detail theaters button,
        // but opens the cinema by its id.
        EventTracker.trackEvent("search_theaters", getPageName());
        VoiceSearchUtils.startCinemaDetail(getActivity(), movieSchedule.getCinemaId());
    }

    private void showNextDay(MovieSchedule movieSchedule, View v) {
        EventTracker.trackEvent("next_day", getPageName());
        // The target date is one day after the current schedule's date string; the cinema and
        // movie ids are kept, so the same pairing is requested for that date.
        String date = DateFormatter.addDays(movieSchedule.getDate(), 1);
        VoiceSearchUtils.startCinemaSchedule(movieSchedule.getCinemaId(), movieSchedule.getMovieId(), date);
    }

    private void searchMovie(MovieSchedule movieSchedule, View v) {
        EventTracker.trackEvent("search_movie", getPageName());
        VoiceSearchUtils.startMovieDetail(getActivity(), movieSchedule.getMovieId());
    }

    private void addScheduleItems(MovieSchedule movieSchedule) {
        ShowTime[] items = movieSchedule.getItems();
        // A null or empty show-time array leaves the schedule container with no rows.
        if (items == null || items.length == 0) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            View item = createScheduleItem(items[i]);
            scheduleLayout.addView(item);
        }
    }

    private View createScheduleItem(ShowTime showTime) {
        // Inflated against scheduleLayout to get its layout params but not attached;
        // addScheduleItems adds each row, keeping array order.
        View rootView = layoutInflater.inflate(R.layout.box_move_schedule_item, scheduleLayout, false);

        // This view id comes from the wearable support library's R, not the app's own R.
        TextView timeView = (TextView) rootView.findViewById(android.support.wearable.R.id.time);
        TextView tagView = (TextView) rootView.findViewById(R.id.tag);
        TextView priceView = (TextView) rootView.findViewById(R.id.price);

        timeView.setText(showTime.getTime());
        // Tags are optional; a row without them keeps the tag view's default text from the layout.
        if (!TextUtils.isEmpty(showTime.getTag())) {
            String[] labels = showTime.getTag().split(" ");
            tagView.setText(textHelper.buildLabels(labels));
        }
        // The price is passed as a format argument to box_movie_price rather than shown raw.
        priceView.setText(getString(R.string.box_movie_price, showTime.getPrice()));
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_movie_schedule_detail;
    }
}
