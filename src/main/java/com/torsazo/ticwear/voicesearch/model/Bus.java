/*
 * A bus stop card holding attention and normal line lists, shown under the bus preference, with a
 * helper that joins the normal lines' names into one string.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Bus extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.Bus";
    public String bus_applet_url;
    public String station_name;
    public int distance;
    public String city_id;
    public BusLine[] attention_bus_lines;
    public BusLine[] normal_bus_lines;

    /**
     * Only normal_bus_lines are joined, with a full-width comma and no trailing separator; e.g.
     * lines "5" and "12" give "5，12". A null bus, a null list or an empty array gives "".
     */
    public static String getLineNames(Bus bus) {
        if(bus == null || bus.normal_bus_lines == null) {
            return "";
        }
        StringBuilder lines = new StringBuilder();
        for(int i = 0; i < bus.normal_bus_lines.length; i++) {
            lines.append(bus.normal_bus_lines[i].bus_name);
            if(i != bus.normal_bus_lines.length - 1) {
                lines.append("，");
            }
        }
        return lines.toString();
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.bus && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return 26;
    }

}
