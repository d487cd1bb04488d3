/*
 * An app recommendation card whose image URL is its icon field, shown only when the app preference
 * is on and SettingsStore does not report its type as hidden.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class App extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.AppRecommendation";
    public String name;
    public String icon;
    public String desc;
    public String package_name;
    public String version;
    public boolean isUpgrade;

    @Override
    public String getImageUrl() {
        return icon;
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.app && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return 16;
    }

}
