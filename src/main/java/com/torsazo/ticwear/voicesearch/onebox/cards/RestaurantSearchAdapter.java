/*
 * Shows restaurant search results as list cards that open HighlightedBoxFragment as their detail
 * class. It reuses RestaurantAdapter's box_restaurant_list_item layout, so both holders look up
 * the same view ids. RestaurantSearchHolder combines the price string and the item's integer
 * labels into the price view through a LabelFormatter. It also shows a star-rating image from the
 * score, the tag as the description, and a formatted distance.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.RestaurantAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.HighlightedBoxFragment;
import com.torsazo.ticwear.voicesearch.utils.LabelFormatter;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class RestaurantSearchAdapter extends BoxAdapter<RestaurantAnswer.RestaurantInfo> {

    public RestaurantSearchAdapter(Activity activity, RestaurantAnswer.RestaurantInfo[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return HighlightedBoxFragment.class;
    }

    @Override
    protected BoxAdapter<RestaurantAnswer.RestaurantInfo>.ViewHolder createViewHolder(View view) {
        return new RestaurantSearchHolder(view);
    }

    @Override
    protected int getLayoutId() {
        // This layout is shared with RestaurantAdapter, so any id renamed in it must still exist
        // for this holder's lookups.
        return R.layout.box_restaurant_list_item;
    }

    private class RestaurantSearchHolder extends ViewHolder {
        /**
         * A LabelFormatter from getInstance, whose formatLabels takes the price string together
         * with the int label codes.
         */
        private LabelFormatter formatter;
        private TextView titleView;
        private TextView priceView;
        private ImageView scoreView;
        private TextView distanceView;
        private TextView descriptionView;

        RestaurantSearchHolder(View view) {
            super(view);
            formatter = LabelFormatter.getInstance(view.getContext());
            titleView = view.findViewById(R.id.title_view);
            priceView = view.findViewById(R.id.price_view);
            scoreView = view.findViewById(R.id.score_view);
            distanceView = view.findViewById(R.id.distance_view);
            descriptionView = view.findViewById(R.id.description_view);
        }

        @Override
        public void bindEntry(RestaurantAnswer.RestaurantInfo item) {
            titleView.setText(item.getTitle());
            scoreView.setImageResource(VoiceSearchUtils.getStarRatingIcon(item.getScore()));
            descriptionView.setText(item.getTag());
            String price = item.getPrice();
            // The labels are int codes, not strings, and formatLabels renders them together with
            // the price into one CharSequence.
            int[] labels = item.getLabels();
            CharSequence ssb = formatter.formatLabels(price, labels);
            priceView.setText(ssb);
            String distance = item.getDistance();
            // With no distance the unknown-distance text is shown; otherwise the value fills the
            // box_distance format.
            if (TextUtils.isEmpty(distance)) {
                distanceView.setText(R.string.box_distance_unknown);
            } else {
                String distanceText = itemView.getResources().getString(
                        R.string.box_distance, distance);
                distanceView.setText(distanceText);
            }
            descriptionView.setText(item.getTag());
        }

    }
}
