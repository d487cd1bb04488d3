/*
 * Tip card with title, summary, cover picture, detail text and images, plus intent and button
 * strings. It is shown only when the tips setting is on and the tips type is not hidden in
 * SettingsStore.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Tips extends JoviCard {
    public static final String TYPE = TYPE_TIPS;
    /**
     * 标题
     */
    public String title;
    public String intent;
    public String button;
    /**
     * 摘要
     */
    public String summary;
    /**
     * 封面
     */
    public String pic;
    /**
     * 详情
     */
    public String detail;
    /**
     * headImg
     */
    public String detail_head_img;
    /**
     * bottomImg
     */
    public String detail_bottom_img;

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore settingsStore) {
        return settings.tips && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return VT_TIPS;
    }
}
