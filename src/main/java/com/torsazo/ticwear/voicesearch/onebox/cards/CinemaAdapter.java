/*
 * Shows cinemas as list cards, one PoiData.PoiItem per row, in the box_cinema_list_item layout,
 * and a tap opens CinemaDetailFragment through BoxAdapter. Each row shows the title, business
 * hours, a distance line and a row of tag labels built by BoxLabelFormatter.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.PoiData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.CinemaDetailFragment;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;

public class CinemaAdapter extends BoxAdapter<PoiData.PoiItem> {
    public CinemaAdapter(Activity activity, PoiData.PoiItem[] entries) {
        super(activity, entries);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return CinemaDetailFragment.class;
    }

    @Override
    protected BoxAdapter<PoiData.PoiItem>.ViewHolder createViewHolder(View view) {
        return new CinemaViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_cinema_list_item;
    }

    private class CinemaViewHolder extends ViewHolder {

        private TextView titleView;

        private TextView openTimeView;

        private TextView distanceView;

        private TextView tagView;

        CinemaViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_view);
            openTimeView = (TextView) itemView.findViewById(R.id.open_time_view);
            distanceView = (TextView) itemView.findViewById(R.id.distance_view);
            tagView = (TextView) itemView.findViewById(R.id.tag_view);
        }

        @Override
        public void bindEntry(PoiData.PoiItem cinema) {
            // The row's context supplies both the distance string resource and the label formatter
            // instance.
            Context context = itemView.getContext();
            titleView.setText(cinema.getTitle());
            openTimeView.setText(cinema.getBusinessHours());

            String distance = cinema.getDistance();
            // isEmpty covers both null and "", so a missing distance shows the fixed "unknown"
            // string instead of a format with an empty value.
            if (TextUtils.isEmpty(distance)) {
                distanceView.setText(R.string.box_distance_unknown);
            } else {
                // The raw distance string is inserted into the box_distance format as is, with no
                // unit conversion here.
                String distanceLabel = context.getResources().getString(
                        R.string.box_distance, distance);
                distanceView.setText(distanceLabel);
            }

            // The tag is a space-separated list, and each word becomes one label, so "IMAX 3D"
            // gives two labels. A null or empty tag clears tagView.
            String tag = cinema.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String[] tags = tag.split(" ");
                CharSequence labels = BoxLabelFormatter.getInstance(context).buildLabels(tags);
                tagView.setText(labels);
            } else {
                tagView.setText(null);
            }
        }
    }
}
