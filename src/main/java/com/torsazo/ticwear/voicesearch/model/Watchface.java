/*
 * Describes one watch face offered as a card, reporting icon as the card's image URL and view type
 * 17, and showing only while the watchface setting is on and the store has not hidden TYPE.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Watchface extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.Watchface";

    public String package_name;
    public String name;
    public String icon;
    public boolean isInstalled;

    public Watchface() {
    }

    @Override
    public int getViewType() {
        return 17;
    }

    @Override
    public String getImageUrl() {
        return icon;
    }

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore store) {
        return settings.watchface && !store.isHidden(TYPE);
    }
}
