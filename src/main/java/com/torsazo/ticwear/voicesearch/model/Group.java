/*
 * A section header card for one of three named groups, always shown, whose view type is chosen
 * from the group name.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Group extends JoviCard {

    public static final String RIGHT_NOW = "right_now";
    public static final String KEEP_TRACK = "tracking";
    public static final String SUGGEST = "suggest";

    public String group;

    public Group(String group) {
        this.group = group;
    }

    @Override
    public int getViewType() {
        // A switch on a String throws NullPointerException when group is null; any name other than
        // the three constants, e.g. "other", falls through to -1.
        switch (group) {
        case RIGHT_NOW:
            return 7;
        case KEEP_TRACK:
            return 8;
        case SUGGEST:
            return 9;
        }
        return -1;
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return true;
    }

}
