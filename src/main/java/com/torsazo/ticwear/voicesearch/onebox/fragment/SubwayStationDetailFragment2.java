/*
 * Shows a subway station taken from the entry field. The header has the station name, a pluralised
 * line count, a line prompt, content text and distance. Below it, one inflated row per line shows
 * the line name, its two terminal stations and a time. Everything is looked up and filled in
 * onViewCreated: the view fields are assigned first, then bindData fills the header, then
 * addSubwayLines appends the rows into the lines container.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.SubwayTwoAnswerBase.SubwayLine;
import com.torsazo.assistant.engine.answer.data.SubwayTwoAnswerBase.SubwayStationInfo;
import com.torsazo.ticwear.sidewearvoicesearch.R;

public class SubwayStationDetailFragment2 extends BoxDetailFragment<SubwayStationInfo> {

    private LinearLayout subwayLinesLayout;
    private TextView titleView;
    private TextView subtitleView;
    private TextView linePromptView;
    private TextView contentTextView;
    private TextView distanceView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title_view);
        subtitleView = (TextView) view.findViewById(R.id.subtitle_view);
        linePromptView = (TextView) view.findViewById(R.id.line_prompt_view);
        contentTextView = (TextView) view.findViewById(R.id.content_view);
        distanceView = (TextView) view.findViewById(R.id.distance_view);
        subwayLinesLayout = (LinearLayout) view.findViewById(R.id.subway_lines_layout);
        // bindData uses the view fields assigned just above. Calling it before they are set would
        // throw NullPointerException.
        bindData(entry);
        addSubwayLines();
    }

    private void addSubwayLines() {
        SubwayLine[] lines = entry.getLines();
        // A null or empty line array adds nothing, leaving the lines container as laid out.
        if (lines == null || lines.length == 0) {
            return;
        }

        // Each line gets its own divider above and below, so neighbouring lines are separated by
        // two dividers. Two lines give: divider, line, divider, divider, line, divider.
        for (int i = 0; i < lines.length; i++) {
            subwayLinesLayout.addView(createDivider());
            subwayLinesLayout.addView(createLineView(lines[i]));
            subwayLinesLayout.addView(createDivider());
        }
    }

    private View createLineView(SubwayLine line) {
        // Inflating with the container as parent and attachToRoot false gives the row LinearLayout
        // params from its XML without adding it; addView in addSubwayLines attaches it.
        View lineView = layoutInflater.inflate(R.layout.box_subway_line,
                subwayLinesLayout, false);
        TextView name = (TextView) lineView.findViewById(R.id.box_subway_name);
        TextView start = (TextView) lineView.findViewById(R.id.box_subway_start_name);
        TextView end = (TextView) lineView.findViewById(R.id.box_subway_end_name);
        TextView time = (TextView) lineView.findViewById(R.id.box_subway_time_value);
        name.setText(line.name);
        start.setText(line.startStation);
        end.setText(line.endStation);
        time.setText(line.time);
        return lineView;
    }

    private View createDivider() {
        View view = new View(getActivity());
        view.setBackgroundResource(R.color.box_divider);
        // getDimensionPixelOffset truncates the converted dimension to whole pixels, and each
        // divider spans the full width at that height.
        int height = getResources().getDimensionPixelOffset(R.dimen.box_divider_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_subway_station_detail;
    }

    /**
     * The view fields must already be assigned, so this is only usable after onViewCreated has
     * looked them up.
     */
    public void bindData(SubwayStationInfo info) {
        titleView.setText(info.getName());
        subtitleView.setText(formatLinesText(info.getLines()));
        linePromptView.setText(info.getLinePrompt());
        contentTextView.setText(info.getContent());

        String distance = info.getDistance();
        if (TextUtils.isEmpty(distance)) {
            distanceView.setText(R.string.box_distance_unknown);
        } else {
            String distanceText = getResources().getString(R.string.box_distance, distance);
            distanceView.setText(distanceText);
        }
    }

    /**
     * A null line array counts as zero lines. The count both selects the plural form and fills its
     * placeholder, so 3 lines picks the form for 3 with "3" inserted.
     */
    private String formatLinesText(SubwayLine[] lines) {
        int lineCounts = 0;
        if (lines != null) {
            lineCounts = lines.length;
        }
        return getResources().getQuantityString(R.plurals.box_lines_text, lineCounts, lineCounts);
    }
}
