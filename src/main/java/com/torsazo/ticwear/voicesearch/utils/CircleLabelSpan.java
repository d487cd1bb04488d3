/*
 * Draws the span's text as filled circles, one per "!"-separated segment, with the segment centred
 * inside. getSize reserves the raw text's width as measured with the incoming paint. draw then
 * re-measures the segments at this span's own text size. It places them left to right, leaving one
 * "!" width between circles.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class CircleLabelSpan extends ReplacementSpan {
    private int circleColor;
    private float textSize;
    private int textColor;

    public CircleLabelSpan(int circleColor, int textColor, float textSize) {
        this.circleColor = circleColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width covers the whole range, separators included, measured at the paint's current size
        // rather than at this.textSize.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Segments separated by "!" are each drawn inside their own circle
        String[] strings = text.subSequence(start, end).toString().split("!");
        float oldSize = paint.getTextSize();
        // The circle spans the full line height, e.g. top 0 and bottom 40 give radius 20 centred
        // at y 20.
        float radius = (bottom - top) / 2.0f;
        paint.setTextSize(this.textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moves the baseline so the glyphs' vertical middle sits on the circle centre. For
        // example, ascent -30 and descent 10 give 40/2 - 10 = 10 below centre.
        float offset = ((paint.descent() - paint.ascent()) / 2.0f) - paint.descent();
        float exMarkWidth = paint.measureText("!");
        for (int i = 0; i < strings.length; i++) {
            // Blank segments, such as the empty string before a leading "!" or between "!!", draw
            // nothing and do not advance x.
            if (!strings[i].trim().isEmpty()) {
                float textWidth = paint.measureText(strings[i]);
                paint.setColor(this.circleColor);
                canvas.drawCircle(x + (textWidth / 2.0f), top + radius, radius, paint);
                paint.setColor(this.textColor);
                canvas.drawText(strings[i], x + (textWidth / 2.0f), (radius + top) + offset, paint);
                x += textWidth + exMarkWidth;
            }
        }
        // Only the text size is put back on the shared paint.
        paint.setTextSize(oldSize);
    }
}
