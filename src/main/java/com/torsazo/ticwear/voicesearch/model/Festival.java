/*
 * A festival card whose image URL is background_url, shown only when the festival preference is on
 * and its type is not hidden.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

import java.util.Map;

public class Festival extends JoviCard{

    public static final String TYPE = "torsazo/torsazo.be.cardstream.Festival";

    public String name;
    public String background_url;
    public String link_url;
    public String sentence;
    public String introduction;
    /**
     * Name-to-value pairs with extra festival details.
     */
    public Map<String, String> detail;

    @Override
    public String getImageUrl() {
        return background_url;
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.festival && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return 14;
    }

}
