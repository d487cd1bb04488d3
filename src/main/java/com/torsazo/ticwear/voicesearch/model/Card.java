/*
 * A setting entry for a card type that starts enabled and whose equality and hash depend on key
 * alone.
 */
package com.torsazo.ticwear.voicesearch.model;

import java.util.Objects;

/**
 * Setting of cards
 */
public class Card {
    public boolean enable;
    public String name;
    public String key;

    public Card(String name, String key) {
        this.name = name;
        this.key = key;
        this.enable = true;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if(object == null || getClass() != object.getClass()) {
            return false;
        }

        // Name and enable are ignored, so two entries with the same key are equal even if only one
        // is enabled; two null keys also count as equal.
        return Objects.equals(key, ((Card)object).key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

}
