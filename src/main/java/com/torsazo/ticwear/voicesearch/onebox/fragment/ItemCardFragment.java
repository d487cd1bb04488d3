/*
 * Fills the restaurant-style base card with an entry, uses the entry's getStar value as the
 * description, and reports true for nearby actions.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import com.torsazo.assistant.engine.answer.data.HotelData;
import com.torsazo.assistant.engine.answer.data.PoiData;

public class ItemCardFragment extends RestaurantBaseFragment<HotelData.HotelParams> {

    @Override
    protected PoiData.PoiItem getEntry() {
        return entry;
    }

    @Override
    protected CharSequence getDescription() {
        return entry.getStar();
    }

    @Override
    protected boolean hasNearbyActions() {
        return true;
    }

}
