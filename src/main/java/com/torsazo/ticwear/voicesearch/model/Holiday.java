/*
 * A holiday card listing off days and work days, shown under the holiday preference, with a helper
 * that formats either list for display.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Holiday extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.Holiday";

    public String name;
    public String[] offdays;
    public String[] workdays;

    /**
     * Joins entries one per line with no trailing newline, e.g. {"a","b"} gives "a\nb". A null or
     * empty array gives "".
     */
    public static String arraysToString(String[] array) {
        if(array == null) {
            return "";
        }
        StringBuilder str = new StringBuilder();
        for(int i = 0; i < array.length; i++) {
            str.append(array[i]);
            if(i != array.length - 1) {
                str.append("\n");
            }
        }
        return str.toString();
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.holiday && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return 27;
    }

}
