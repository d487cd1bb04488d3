package com.torsazo.ticwear.voicesearch.weather;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Unit conversion and the column layout of the weather charts (four columns across the screen).
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, int sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Space left and right of the outer columns' centres. */
    public static int getHorizontalMargin(Context context) {
        return dpToPx(context, 24);
    }

    /** Distance between column centres, so that four columns span the screen. */
    public static int getColumnWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(1, (metrics.widthPixels - 2 * getHorizontalMargin(context)) / 3);
    }
}
