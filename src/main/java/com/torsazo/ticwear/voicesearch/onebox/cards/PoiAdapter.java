/*
 * Shows point-of-interest results as list cards that open PoiDetailFragment as their detail class.
 * PoiHolder caches four text views. bindEntry copies the title, phone and address straight from
 * the item and formats the distance through string resources.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.PoiData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.PoiDetailFragment;

public class PoiAdapter extends BoxAdapter<PoiData.PoiItem> {
    public PoiAdapter(Activity activity, PoiData.PoiItem[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return PoiDetailFragment.class;
    }

    @Override
    protected BoxAdapter<PoiData.PoiItem>.ViewHolder createViewHolder(View view) {
        return new PoiHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_poi_list_item;
    }

    private class PoiHolder extends ViewHolder {
        private TextView titleView;
        private TextView phoneView;
        private TextView addressView;
        private TextView distanceView;

        PoiHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            phoneView = view.findViewById(R.id.phone_view);
            addressView = view.findViewById(R.id.address_view);
            distanceView = view.findViewById(R.id.distance_view);
        }

        @Override
        public void bindEntry(PoiData.PoiItem item) {
            titleView.setText(item.getTitle());
            phoneView.setText(item.getPhone());
            addressView.setText(item.getAddress());
            String distance = item.getDistance();
            // A null or empty distance shows the box_distance_unknown text; otherwise the raw
            // string, such as "350m", becomes the only argument of the box_distance format.
            if (TextUtils.isEmpty(distance)) {
                // Both branches set the text, so an earlier item's distance never stays on the
                // view when this holder is bound again.
                distanceView.setText(R.string.box_distance_unknown);
            } else {
                String distanceText = itemView.getResources().getString(
                        R.string.box_distance, distance);
                distanceView.setText(distanceText);
            }
        }
    }
}
