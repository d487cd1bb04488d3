/*
 * Shows subway station results as list cards that open SubwayStationDetailFragment as their detail
 * class. SubwayStationHolder caches five text views. bindEntry sets the station name, a pluralized
 * count of the station's lines, the line prompt, the content text, and a distance line that falls
 * back to an unknown-distance text.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.SubwayTwoAnswerBase;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.SubwayStationDetailFragment;

public class SubwayStationAdapter extends BoxAdapter<SubwayTwoAnswerBase.SubwayStationInfo> {

    public SubwayStationAdapter(Activity activity, SubwayTwoAnswerBase.SubwayStationInfo[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return SubwayStationDetailFragment.class;
    }

    @Override
    protected BoxAdapter<SubwayTwoAnswerBase.SubwayStationInfo>.ViewHolder createViewHolder(View view) {
        return new SubwayStationHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_subway_station_list_item;
    }

    private class SubwayStationHolder extends ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView linePromptView;
        private TextView contentView;
        private TextView distanceView;

        SubwayStationHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            subtitleView = view.findViewById(R.id.subtitle_view);
            linePromptView = view.findViewById(R.id.line_prompt_view);
            contentView = view.findViewById(R.id.content_view);
            distanceView = view.findViewById(R.id.distance_view);
        }

        @Override
        public void bindEntry(SubwayTwoAnswerBase.SubwayStationInfo item) {
            titleView.setText(item.getName());
            // The subtitle holds the number of lines through the station, not their names.
            CharSequence lineCount = formatLineCount(item.getLines());
            subtitleView.setText(lineCount);
            linePromptView.setText(item.getLinePrompt());
            contentView.setText(item.getContent());

            String distance = item.getDistance();
            // A null or empty distance shows box_distance_unknown; otherwise the string fills the
            // box_distance format.
            if (TextUtils.isEmpty(distance)) {
                distanceView.setText(R.string.box_distance_unknown);
            } else {
                String distanceText = itemView.getResources().getString(
                        R.string.box_distance, distance);
                distanceView.setText(distanceText);
            }
        }

        /**
         * A null line array counts as zero, so the plural lookup still gets a valid quantity.
         */
        private String formatLineCount(SubwayTwoAnswerBase.SubwayLine[] lines) {
            int n = (lines != null) ? lines.length : 0;
            // n is passed twice, once to pick the plural form and once as the format argument, so
            // 3 lines select the form for 3 and print the number 3.
            return itemView.getResources().getQuantityString(
                    R.plurals.box_lines_text, n, n);
        }

    }
}
