/*
 * Draws today's weather centred in the view. setData keeps only today's entry and asks for a
 * redraw. onDraw then puts the current temperature in large text at 40% of the height, and draws
 * each string from getLines one line-step further down. With no data, nothing is drawn.
 */
package com.torsazo.ticwear.voicesearch.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.ticwear.voicesearch.model.WeatherInfo;

/**
 * Today's weather: place, current temperature, weather, the day's range and PM2.5.
 */
public class WeatherView extends View {
    private final Paint bigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WeatherInfo.WeatherData today;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bigPaint.setColor(Color.WHITE);
        bigPaint.setTextAlign(Paint.Align.CENTER);
        bigPaint.setTextSize(DisplayUtils.spToPx(context, 48));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 14));
    }

    public void setData(WeatherInfo weatherInfo) {
        // A null weatherInfo clears today, so the next draw is blank.
        today = weatherInfo == null ? null : weatherInfo.getTodayWeatherData();
        invalidate();
    }

    /** The lines drawn under the temperature, top to bottom. */
    String[] getLines() {
        if (today == null) {
            return new String[0];
        }
        // The PM2.5 entry is an empty string when missing, so four lines are always returned and a
        // blank one is still stepped over.
        return new String[]{nonNull(today.location), nonNull(today.weather),
                WeatherUtils.parseInt(today.maxTemp) + "° / " + WeatherUtils.parseInt(today.minTemp) + "°",
                today.pm25 == null || today.pm25.isEmpty() ? "" : "PM2.5 " + today.pm25};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (today == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float y = getHeight() * 0.4f;
        canvas.drawText(nonNull(today.currentTemp) + "°", cx, y, bigPaint);
        // Each line sits 1.5 text sizes below the previous one. A 28 px text size gives 42 px
        // steps.
        float line = textPaint.getTextSize() * 1.5f;
        for (String text : getLines()) {
            y += line;
            canvas.drawText(text, cx, y, textPaint);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
