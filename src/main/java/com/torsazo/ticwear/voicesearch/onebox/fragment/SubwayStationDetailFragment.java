/*
 * Shows a subway station with its name, line count, prompt, description and distance, followed by
 * one row per line that passes through it. onViewCreated looks up the views, fills the text
 * through bind and then calls addDividers to append the line rows. The rows are built with
 * createLineView and separated by thin views from createDivider. The rows come from the inherited
 * entry, so entry must be set before the view is created.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.SubwayTwoAnswerBase;
import com.torsazo.ticwear.sidewearvoicesearch.R;

/**
 * Subway station view.
 */
public class SubwayStationDetailFragment extends BoxDetailFragment<SubwayTwoAnswerBase.SubwayStationInfo> {
    private TextView titleView;
    private TextView subtitleView;
    private TextView linePromptView;
    private TextView contentTextView;
    private TextView distanceView;
    private LinearLayout linesLayout;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        titleView = view.findViewById(R.id.title_view);
        subtitleView = view.findViewById(R.id.subtitle_view);
        linePromptView = view.findViewById(R.id.line_prompt_view);
        contentTextView = view.findViewById(R.id.content_view);
        distanceView = view.findViewById(R.id.distance_view);
        linesLayout = view.findViewById(R.id.subway_lines_layout);

        bind(entry);

        addDividers();
    }

    private void addDividers() {
        SubwayTwoAnswerBase.SubwayLine[] lines = entry.getLines();
        // A station with a null or empty line array gets no rows and no dividers.
        if (lines == null || lines.length == 0) {
            return;
        }
        // Each line is wrapped by a divider on both sides, so two lines produce six views
        // (divider, line, divider, divider, line, divider), with a double divider between
        // neighbours.
        for (int i = 0; i < lines.length; i++) {
            linesLayout.addView(createDivider());
            linesLayout.addView(createLineView(lines[i]));
            linesLayout.addView(createDivider());
        }
    }

    private View createLineView(SubwayTwoAnswerBase.SubwayLine line) {
        // linesLayout is passed only so the row gets matching layout params; attachToRoot is false
        // because addDividers adds the row itself.
        View view = layoutInflater.inflate(R.layout.box_subway_line, linesLayout, false);
        TextView name = view.findViewById(R.id.box_subway_name);
        TextView startName = view.findViewById(R.id.box_subway_start_name);
        TextView endName = view.findViewById(R.id.box_subway_end_name);
        TextView time = view.findViewById(R.id.box_subway_time_value);

        name.setText(line.name);
        startName.setText(line.startStation);
        endName.setText(line.endStation);
        time.setText(line.time);
        return view;
    }

    private View createDivider() {
        View view = new View(getActivity());
        view.setBackgroundResource(R.color.box_divider);
        // getDimensionPixelOffset truncates the dimension to whole pixels for the divider height.
        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.box_divider_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public void bind(SubwayTwoAnswerBase.SubwayStationInfo station) {
        titleView.setText(station.getName());
        subtitleView.setText(getLinesText(station.getLines()));
        linePromptView.setText(station.getLinePrompt());
        contentTextView.setText(station.getContent());

        String dist = station.getDistance();
        // A null or empty distance shows the fixed unknown-distance text instead of formatting an
        // empty value.
        if (TextUtils.isEmpty(dist)) {
            distanceView.setText(R.string.box_distance_unknown);
        } else {
            // The distance string is inserted into the box_distance format as its single argument.
            String distStr = getResources().getString(R.string.box_distance, dist);
            distanceView.setText(distStr);
        }
    }

    private String getLinesText(SubwayTwoAnswerBase.SubwayLine[] lines) {
        int num = 0;
        if (lines != null) {
            num = lines.length;
        }

        // num is passed twice, once to pick the plural form and once as the format argument; a
        // null line array counts as zero lines.
        return getResources().getQuantityString(R.plurals.box_lines_text, num, num);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_subway_station_detail;
    }
}
