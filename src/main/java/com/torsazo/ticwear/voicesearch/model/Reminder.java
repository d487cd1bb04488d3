/*
 * Reminder card data holding an id, content text and begin time. It is shown only when the
 * reminder setting is on and the reminder type is not hidden in SettingsStore.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Reminder extends JoviCard {
    public static final String TYPE = TYPE_REMINDER;

    public long reminderId;
    public String content;
    public long begin;

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore settingsStore) {
        return settings.reminder && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return VT_REMINDER;
    }
}
