/*
 * A card with no data of its own that is always shown and renders with the VT_SETTINGS layout.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class SettingsCard extends JoviCard {
    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore settingsStore) {
        return true;
    }

    @Override
    public int getViewType() {
        return VT_SETTINGS;
    }
}
