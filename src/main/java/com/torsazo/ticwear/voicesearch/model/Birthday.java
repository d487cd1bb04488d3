/*
 * A birthday card whose image URL is pic_url, shown only when the birthday preference is on and
 * SettingsStore does not report its type as hidden.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Birthday extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.Birthday";

    public String pic_url;
    public String greetings;

    @Override
    public String getImageUrl() {
        return pic_url;
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.birthday && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return 2;
    }

}
