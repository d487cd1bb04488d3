/*
 * A horoscope card carrying four fortune descriptions with scores, a fortune number and color, a
 * tip and the sign name. It is shown under the horoscope preference, and its view type depends on
 * whether a sign name is set.
 */
package com.torsazo.ticwear.voicesearch.model;

import android.text.TextUtils;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Horoscope extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.Horoscope";
    /**
     * Twelve lower-case English sign keys; nothing in this class compares name against them.
     */
    public static final String HS_ARIES = "aries";
    public static final String HS_TAURUS = "taurus";
    public static final String HS_GEMINI = "gemini";
    public static final String HS_CANCER = "cancer";
    public static final String HS_LEO = "leo";
    public static final String HS_VIRGO = "virgo";
    public static final String HS_LIBRA = "libra";
    public static final String HS_SCORPIO = "scorpio";
    public static final String HS_SAGITTARIUS = "sagittarius";
    public static final String HS_CAPRICORN = "capricorn";
    public static final String HS_AQUARIUS = "aquarius";
    public static final String HS_PISCES = "pisces";

    public String wealth_fortune_desc;
    public int wealth_fortune_score;
    public String career_fortune_desc;
    public int career_fortune_score;
    public String love_fortune_desc;
    public int love_fortune_score;
    public String integrated_fortune_desc;
    public int integrated_fortune_score;
    public String icon_url;
    public int fortune_num;
    public String fortune_color;
    public String tip;
    public String name;

    @Override
    public int getViewType() {
        // no sign chosen yet
        if (TextUtils.isEmpty(name)) {
            return 28;
        }
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty name reaches this view
        // type, even one outside the HS_ keys.
        return 25;
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.horoscope && !settingsStore.isHidden(TYPE);
    }

}
