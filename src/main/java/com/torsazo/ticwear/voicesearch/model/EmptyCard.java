/*
 * A placeholder card that is always shown, ignoring both card settings and hidden types.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class EmptyCard extends JoviCard {

    @Override
    public int getViewType() {
        return 23;
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return true;
    }

}
