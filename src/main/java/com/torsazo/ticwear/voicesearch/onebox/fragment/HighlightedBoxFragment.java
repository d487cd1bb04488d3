/*
 * Shows a restaurant entry through the shared restaurant layout, with nearby actions turned off.
 * The price line is built by LabelFormatter from the entry's price and label ids.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.os.Bundle;

import com.torsazo.assistant.engine.answer.data.PoiData;
import com.torsazo.assistant.engine.answer.data.RestaurantAnswer;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.LabelFormatter;

public class HighlightedBoxFragment extends RestaurantBaseFragment<RestaurantAnswer.RestaurantInfo> {
    private LabelFormatter utilsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneboxActivity activity = (OneboxActivity) getActivity();
        // The formatter is obtained here, so getPriceText has to run after onCreate.
        utilsHelper = LabelFormatter.getInstance(activity);
    }

    @Override
    protected boolean hasNearbyActions() {
        return false;
    }

    @Override
    protected PoiData.PoiItem getEntry() {
        // Returned as a PoiItem, which the type system allows only because RestaurantInfo is
        // assignable to it.
        return entry;
    }

    @Override
    protected CharSequence getPriceText() {
        String price = entry.getPrice();
        int[] labels = entry.getLabels();
        return utilsHelper.formatLabels(price, labels);
    }
}
