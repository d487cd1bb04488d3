/*
 * Fills a movie detail page from the entry supplied through the base class. The page shows the
 * title, space-separated tag labels, category, duration, release time, cast lists, story, score,
 * and a source line with an icon. All views are looked up once in onContentInflated, which relies
 * on onCreate having already created the label formatter. The send-to-phone and theater buttons
 * are set up through VoiceSearchUtils and routed to private handlers that log an event and then
 * pass the movie to VoiceSearchUtils. The poster is loaded asynchronously with Glide.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsazo.assistant.engine.answer.data.MovieData.MovieInfo;
import com.torsazo.assistant.engine.answer.data.MovieData.MoviePerson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class MovieDetailFragment extends BoxDetailFragment<MovieInfo> {

    /**
     * Created in onCreate and used when the tag string is turned into labels, so it must exist
     * before content is inflated.
     */
    private BoxLabelFormatter textHelper;

    private TextView titleView;
    private TextView subtitleView;
    private TextView boxTypeView;
    private TextView durationView;
    private TextView priceView;
    private ImageView posterView;

    private TextView timeLabel;
    private TextView timeView;
    private TextView directorsLabel;
    private TextView directorsView;
    private TextView actorsLabel;
    private TextView actorsView;
    private TextView storyLabel;
    private TextView storyView;
    private TextView sourceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textHelper = BoxLabelFormatter.getInstance(getActivity());
    }

    @Override
    public void onContentInflated(View view) {
        super.onContentInflated(view);

        titleView = (TextView) view.findViewById(R.id.title_view);
        subtitleView = (TextView) view.findViewById(R.id.subtitle_view);
        boxTypeView = (TextView) view.findViewById(R.id.box_type_view);
        durationView = (TextView) view.findViewById(R.id.box_duration_view);
        priceView = (TextView) view.findViewById(R.id.price_view);
        posterView = (ImageView) view.findViewById(R.id.movie_image);

        timeLabel = (TextView) view.findViewById(R.id.box_time_label);
        timeView = (TextView) view.findViewById(R.id.box_time_view);
        directorsLabel = (TextView) view.findViewById(R.id.box_directors_label);
        directorsView = (TextView) view.findViewById(R.id.box_directors_view);
        actorsLabel = (TextView) view.findViewById(R.id.box_actors_label);
        actorsView = (TextView) view.findViewById(R.id.box_actors_view);
        storyLabel = (TextView) view.findViewById(R.id.box_story_label);
        storyView = (TextView) view.findViewById(R.id.box_story_view);
        sourceView = (TextView) view.findViewById(R.id.source);
        MovieInfo movieInfo = entry;
        OneboxActivity activity = (OneboxActivity) getActivity();

        titleView.setText(movieInfo.getName());
        String movieTag = movieInfo.getTag();
        if (!TextUtils.isEmpty(movieTag)) {
            // Splits on a single space, so "Action Drama" gives two labels, while consecutive
            // spaces produce empty strings between them.
            String[] labels = movieTag.split(" ");
            CharSequence labelText = textHelper.buildLabels(labels);
            subtitleView.setText(labelText);
        }

        boxTypeView.setText(movieInfo.getCategory());
        durationView.setText(movieInfo.getDuration());
        timeView.setText(movieInfo.getReleaseTime());
        directorsView.setText(formatCastNames(movieInfo.getDirectors()));
        actorsView.setText(formatCastNames(movieInfo.getHeroes()));
        storyView.setText(movieInfo.getStory());
        // String.valueOf keeps the score's default text form before it is inserted into the
        // movie_score format string.
        String score = String.valueOf(movieInfo.getScore());
        priceView.setText(activity.getString(R.string.movie_score, score));

        sourceView.setText(activity.getSourceText());
        // The icon is chosen from the activity's subtitle rather than from the movie, and is
        // placed on the start side of the source text.
        int iconRes = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);

        LinearLayout sendToPhoneLayout = (LinearLayout) view.findViewById(R.id.send_to_phone);
        VoiceSearchUtils.setBoxButton(
                sendToPhoneLayout, R.drawable.ic_open_phone,
                R.string.watch_in_phone);

        LinearLayout searchMovieTheaters = (LinearLayout) view.findViewById(R.id.box_movie_theaters);
        VoiceSearchUtils.setBoxButton(searchMovieTheaters, R.drawable.ic_movie,
                R.string.movie_button_theaters);
        searchMovieTheaters.setVisibility(View.GONE);

        // The send-to-phone button is removed from layout when the movie has no text, although its
        // click handler is still bound below.
        if (TextUtils.isEmpty(movieInfo.getText())) {
            sendToPhoneLayout.setVisibility(View.GONE);
        }

        bindClick(sendToPhoneLayout, v -> sendToPhone(movieInfo, v));
        bindClick(searchMovieTheaters, v -> searchTheaters(movieInfo, v));

        // load movie poster
        Glide.with(activity)
                .load(movieInfo.getBackgroundUrl())
                .into(posterView);
    }

    private void sendToPhone(MovieInfo movieInfo, View v) {
        // The event is recorded before the hand-off, so it is logged whatever openUrlAnswer then
        // does.
        EventTracker.trackEvent("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), movieInfo);
    }

    private void searchTheaters(MovieInfo movieInfo, View v) {
        EventTracker.trackEvent("search_theaters", getPageName());
        VoiceSearchUtils.startCinemaDetailForMovie(getActivity(), movieInfo);
    }

    /**
     * Returns "" for a null or empty array; otherwise returns one person per line, adding the
     * English name in parentheses when present. For example, person A with enName B and person C
     * with no enName give "A(B)\nC".
     */
    private String formatCastNames(MoviePerson[] persons) {
        if (persons == null || persons.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < persons.length; i++) {
            sb.append(persons[i].name);
            if (!TextUtils.isEmpty(persons[i].enName)) {
                sb.append("(");
                sb.append(persons[i].enName);
                sb.append(")");
            }
            // A newline goes only between entries, so the result never ends with a line break.
            if (i < persons.length - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_movie_detail;
    }
}
