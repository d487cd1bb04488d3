/*
 * An immutable, serializable help entry that pairs an icon resource id with display text and a
 * query string.
 */
package com.torsazo.ticwear.voicesearch.model;

import java.io.Serializable;

public class HelpItem implements Serializable{
    private final String text;
    private final String query;
    /**
     * No serialVersionUID is declared, so the serialized form's id is computed from the class
     * shape and changes if the fields change.
     */
    private final int iconResId;

    public HelpItem(int iconResId, String text, String query) {
        this.text = text;
        this.query = query;
        this.iconResId = iconResId;
    }

    public String getText() {
        return this.text;
    }

    public String getQuery() {
        return this.query;
    }

    public int getIconResId() {
        return this.iconResId;
    }
}
