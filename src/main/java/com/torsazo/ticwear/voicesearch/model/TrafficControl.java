/*
 * Holds one traffic-restriction card and derives its view type and visibility from its fields. The
 * card uses view type 22 when attention_tail_number is non-empty and 4 otherwise. It shows only
 * when the traffic-control setting is on and the store has not hidden TYPE.
 */
package com.torsazo.ticwear.voicesearch.model;

import android.text.TextUtils;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class TrafficControl extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.TrafficControl";

    /**
     * isToday compares limit_day with this value.
     */
    public static final int TODAY = 0;

    public int limit_day;
    public String city;
    public String day_of_week;
    public String attention_tail_number;
    public int[] tail_numbers;

    public TrafficControl() {
    }

    public boolean isToday() {
        return limit_day == TODAY;
    }

    public boolean hasCarNumber() {
        return !TextUtils.isEmpty(attention_tail_number);
    }

    public boolean hasLimited() {
        return tail_numbers != null && tail_numbers.length > 0;
    }

    @Override
    public int getViewType() {
        if (hasCarNumber()) {
            return 22;
        }
        return 4;
    }

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore store) {
        return settings.trafficControl && !store.isHidden(TYPE);
    }
}
