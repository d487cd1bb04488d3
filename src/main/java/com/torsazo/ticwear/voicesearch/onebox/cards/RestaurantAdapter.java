/*
 * Shows restaurant results, carried as HotelData.HotelParams, as list cards that open
 * ItemCardFragment as their detail class. RestaurantHolder caches five views. bindEntry sets the
 * title, a star-rating image that VoiceSearchUtils picks from the score, the star field as the
 * description, the price text, and a distance line built from string resources.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.HotelData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.ItemCardFragment;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class RestaurantAdapter extends BoxAdapter<HotelData.HotelParams> {

    public RestaurantAdapter(Activity activity, HotelData.HotelParams[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return ItemCardFragment.class;
    }

    @Override
    protected BoxAdapter<HotelData.HotelParams>.ViewHolder createViewHolder(View view) {
        return new RestaurantHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_restaurant_list_item;
    }

    private class RestaurantHolder extends ViewHolder {
        private TextView titleView;
        private ImageView scoreView;
        private TextView descriptionView;
        private TextView priceView;
        private TextView distanceView;

        RestaurantHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            scoreView = view.findViewById(R.id.score_view);
            descriptionView = view.findViewById(R.id.description_view);
            priceView = view.findViewById(R.id.price_view);
            distanceView = view.findViewById(R.id.distance_view);
        }

        @Override
        public void bindEntry(HotelData.HotelParams item) {
            titleView.setText(item.getTitle());
            // getStarRatingIcon maps the score to a drawable resource id, which the image view
            // loads directly.
            scoreView.setImageResource(VoiceSearchUtils.getStarRatingIcon(item.getScore()));
            // The description view shows the item's star field, not a free-text description.
            descriptionView.setText(item.getStar());
            priceView.setText(item.getPrice());
            String distance = item.getDistance();
            // A null or empty distance uses box_distance_unknown; a value such as "1.2km" becomes
            // the only argument of the box_distance format.
            if (TextUtils.isEmpty(distance)) {
                distanceView.setText(R.string.box_distance_unknown);
            } else {
                String distanceText = itemView.getResources().getString(
                        R.string.box_distance, distance);
                distanceView.setText(distanceText);
            }
        }

    }
}
