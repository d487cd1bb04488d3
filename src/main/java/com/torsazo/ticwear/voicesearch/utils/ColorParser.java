package com.torsazo.ticwear.voicesearch.utils;

import android.graphics.Color;

/**
 * Colors that arrive as text in server data.
 */
public class ColorParser {
    /**
     * Parses "#RRGGBB", "#AARRGGBB" or a color name; an empty or unreadable value gives white.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException | StringIndexOutOfBoundsException e) {
            return Color.WHITE;
        }
    }
}
