/*
 * A news card holding a list of stories, shown only when the news preference is on and its type is
 * not hidden.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class DailyNews extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.DailyNews";

    public NewsDetail[] details;

    /**
     * One story. Its getImageUrl returns background_url, matching the accessor name the card
     * classes override, though this nested class does not extend JoviCard.
     */
    public static class NewsDetail {

        public String title;
        public String doc_id;
        public String abs_l;
        public String background_url;
        public TagEndpoint endpoint;
        public String link_url;
        public String pub_time;
        public String src_from;
        public String short_cut;

        @SuppressWarnings("unused")
        public String getImageUrl() {
            return background_url;
        }

    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.news && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return 13;
    }

}
