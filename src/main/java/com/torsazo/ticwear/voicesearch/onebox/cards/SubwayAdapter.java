/*
 * Shows subway stations as list cards, one SubwayStationInfo per row, in the
 * box_subway_station_list_item layout, and a tap opens SubwayStationDetailFragment2 through
 * BoxAdapter. Each row shows the name, a pluralized count of lines, the line prompt, content text
 * and a distance line.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.SubwayTwoAnswerBase;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.SubwayStationDetailFragment2;

public class SubwayAdapter extends BoxAdapter<SubwayTwoAnswerBase.SubwayStationInfo> {

    public SubwayAdapter(Activity activity, SubwayTwoAnswerBase.SubwayStationInfo[] entries) {
        super(activity, entries);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return SubwayStationDetailFragment2.class;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new SubwayViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_subway_station_list_item;
    }

    private class SubwayViewHolder extends ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private TextView linePromptView;
        private TextView contentView;
        private TextView distanceView;

        SubwayViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_view);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle_view);
            linePromptView = (TextView) itemView.findViewById(R.id.line_prompt_view);
            contentView = (TextView) itemView.findViewById(R.id.content_view);
            distanceView = (TextView) itemView.findViewById(R.id.distance_view);
        }

        @Override
        public void bindEntry(SubwayTwoAnswerBase.SubwayStationInfo station) {
            titleView.setText(station.getName());
            // The subtitle shows only how many lines the station has, not their names.
            subtitleView.setText(formatLines(station.getLines()));
            linePromptView.setText(station.getLinePrompt());
            contentView.setText(station.getContent());

            String distance = station.getDistance();
            // Null and empty distance both fall back to the fixed "unknown" text; otherwise the
            // raw value fills the box_distance format.
            if (TextUtils.isEmpty(distance)) {
                distanceView.setText(R.string.box_distance_unknown);
            } else {
                String distanceLabel = itemView.getResources().getString(
                        R.string.box_distance, distance);
                distanceView.setText(distanceLabel);
            }
        }

        private String formatLines(SubwayTwoAnswerBase.SubwayLine[] lines) {
            // A null array counts as zero lines rather than failing.
            int n = 0;
            if (lines != null) {
                n = lines.length;
            }
            Resources res = itemView.getResources();
            // n is passed both as the plural quantity and as the format argument. For 3 lines the
            // locale's form for 3 is chosen and 3 is inserted, and for a null array the
            // zero-quantity form gets 0.
            return res.getQuantityString(R.plurals.box_lines_text, n, n);
        }
    }
}
