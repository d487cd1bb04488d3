/*
 * Draws one column per day from parallel arrays given to setData. Each column holds the week day,
 * an AQI bar coloured by its level with the value above it, and the wind direction and power
 * below. Column positions come from DisplayUtils, so the columns line up with the other weather
 * charts. The length of aqis sets the column count.
 */
package com.torsazo.ticwear.voicesearch.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wind and air quality per day, one column per day in the layout of LineView: week day, AQI value
 * on a bar coloured by its level, wind direction and wind power.
 */
public class Pm25View extends View {
    /**
     * Indexed by aqiLevel, so its six colours match levels 0 to 5.
     */
    private static final int[] AQI_COLORS = {
            Color.parseColor("#43ce17"), Color.parseColor("#efdc31"), Color.parseColor("#ff8c00"),
            Color.parseColor("#ff0000"), Color.parseColor("#a0004a"), Color.parseColor("#7e0023")};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean highlightFirst;
    private String[] weekdays = new String[0];
    private String[] windDirs = new String[0];
    private String[] windPowers = new String[0];
    private int[] aqis = new int[0];
    /**
     * -1 leaves every column unbolded; otherwise the matching column's text is drawn bold.
     */
    private int todayIndex = -1;

    public Pm25View(Context context) {
        this(context, null);
    }

    public Pm25View(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 12));
    }

    /**
     * Keeps the given arrays as they are and redraws. Shorter or null text arrays draw empty text,
     * because every text is read through value().
     */
    public void setData(boolean highlightFirst, String[] weekdays, String[] windDirs,
                        String[] windPowers, int[] aqis, int todayIndex) {
        this.highlightFirst = highlightFirst;
        this.weekdays = weekdays;
        this.windDirs = windDirs;
        this.windPowers = windPowers;
        this.aqis = aqis;
        this.todayIndex = todayIndex;
        invalidate();
    }

    /** 0..5 for AQI up to 50, 100, 150, 200, 300 and above. */
    static int aqiLevel(int aqi) {
        // Bounds are inclusive: 50 gives level 0 and 51 gives level 1. 120 gives level 2 (orange).
        if (aqi <= 50) return 0;
        if (aqi <= 100) return 1;
        if (aqi <= 150) return 2;
        if (aqi <= 200) return 3;
        if (aqi <= 300) return 4;
        return 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Context context = getContext();
        int margin = DisplayUtils.getHorizontalMargin(context);
        int column = DisplayUtils.getColumnWidth(context);
        // Height of one text row, 1.6 times the text size.
        float line = textPaint.getTextSize() * 1.6f;
        float top = getPaddingTop() + line * 2;
        // Bar room is what is left after two rows above and four below, but at least one row. With
        // height 200 and a 24px text size, line is 38.4 and top is 76.8 plus the top padding. That
        // leaves a negative remainder, so barMax becomes 38.4.
        float barMax = Math.max(line, getHeight() - top - line * 4);
        int barWidth = DisplayUtils.dpToPx(context, 6);
        for (int i = 0; i < aqis.length; i++) {
            // Column centre: the margin plus i column widths.
            float x = margin + column * i;
            // Yesterday's column is dimmed, as in LineView.
            int alpha = (i == 0 && highlightFirst) ? 166 : 255;
            textPaint.setAlpha(alpha);
            textPaint.setFakeBoldText(i == todayIndex);
            canvas.drawText(value(weekdays, i), x, top, textPaint);
            int aqi = aqis[i];
            // Scaled against 300 and capped there. AQI 150 fills half of barMax, and AQI 400 fills
            // all of it.
            float barHeight = barMax * Math.min(aqi, 300) / 300f;
            float barBottom = top + line + barMax;
            barPaint.setColor(AQI_COLORS[aqiLevel(aqi)]);
            barPaint.setAlpha(alpha);
            canvas.drawRect(x - barWidth / 2f, barBottom - barHeight, x + barWidth / 2f, barBottom,
                    barPaint);
            // The value sits a quarter row above the bar's top.
            canvas.drawText(String.valueOf(aqi), x, barBottom - barHeight - line / 4, textPaint);
            canvas.drawText(value(windDirs, i), x, barBottom + line, textPaint);
            canvas.drawText(value(windPowers, i), x, barBottom + line * 2, textPaint);
        }
    }

    /**
     * Gives "" for a null array, an index past its end, or a null entry.
     */
    private static String value(String[] values, int i) {
        return values != null && i < values.length && values[i] != null ? values[i] : "";
    }
}
