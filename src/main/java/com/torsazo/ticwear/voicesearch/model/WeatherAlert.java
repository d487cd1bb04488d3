/*
 * Represents a weather-alert card with its kind, a severity level that is compared with the LEVEL_
 * colour names, a publish time, a description and a place. It renders with view type 6 and shows
 * only while the weather-alert setting is on and TYPE is not hidden.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class WeatherAlert extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.WeatherAlert";

    public static final String LEVEL_BLUE = "BLUE";
    public static final String LEVEL_YELLOW = "YELLOW";
    public static final String LEVEL_ORANGE = "ORANGE";
    public static final String LEVEL_RED = "RED";

    public String type;
    public String level;
    public String pub_time;
    public String description;
    public String location;

    public WeatherAlert() {
    }

    @Override
    public String toString() {
        return "WeatherAlert{" +
                "type='" + type + '\'' +
                ", level='" + level + '\'' +
                ", pub_time='" + pub_time + '\'' +
                ", description='" + description + '\'' +
                ", location='" + location + '\'' +
                '}';
    }

    @Override
    public int getViewType() {
        return 6;
    }

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore store) {
        return settings.weatherAlert && !store.isHidden(TYPE);
    }

    /**
     * Immutable bundle of resource ids for an alert's text, icon and background, plus a colour
     * value, all fixed in the constructor.
     */
    public static class Res {
        public final int textId;
        public final int iconId;
        public final int bgId;
        public final int color;

        public Res(final int textId, final int iconId, final int bgId, final int color) {
            this.textId = textId;
            this.iconId = iconId;
            this.bgId = bgId;
            this.color = color;
        }
    }
}
