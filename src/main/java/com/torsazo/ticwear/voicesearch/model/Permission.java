/*
 * A card asking for a permission: it holds text and iconId as ints plus the permission string, is
 * always shown and uses VT_PERMISSION.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Permission extends JoviCard {
    public int text;
    public String perm;
    public int iconId;

    public Permission(int text, String perm, int iconId) {
        this.text = text;
        this.perm = perm;
        this.iconId = iconId;
        // The group type is fixed in the constructor, because neither JoviCard factory creates
        // this class and so nothing else would set it.
        this.group_type ="tracking";
    }

    @Override
    public int getViewType() {
        return VT_PERMISSION;
    }

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore settingsStore) {
        return true;
    }
}
