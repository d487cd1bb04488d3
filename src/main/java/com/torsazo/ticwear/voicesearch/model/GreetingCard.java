/*
 * A data-free greeting card that is always shown, ignoring card settings and hidden types.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class GreetingCard extends JoviCard {

    public GreetingCard() {

    }

    @Override
    public int getViewType() {
        return 11;
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return true;
    }
}
