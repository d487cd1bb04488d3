/*
 * A card that carries only a reason text, is always shown and uses the VT_LABEL layout.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class LabelCard extends JoviCard {
    /**
     * Hides the inherited reason field, so the constructor fills this one while JoviCard.reason
     * stays null.
     */
    public String reason;

    public LabelCard(String reason) {
        this.reason = reason;
    }

    @Override
    public int getViewType() {
        return VT_LABEL;
    }

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore settingsStore) {
        return true;
    }
}
