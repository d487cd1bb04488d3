package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

/**
 * This card ignores both the card settings and the hidden-card store, so it is always shown.
 */
public class VoiceCard extends JoviCard {

    public VoiceCard() {
    }

    @Override
    public int getViewType() {
        return 10;
    }

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore store) {
        //very special case, voice card is always supported.
        return true;
    }
}
