/*
 * A ReplacementSpan that draws its text range as a rounded, filled box. Inside the box the text is
 * shrunk to fit and centered. The span's width is the range's measured width, and draw restores
 * the paint's size and alignment after use.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class LabelSpan extends ReplacementSpan {
    private int radius;
    private int textColor;
    private int backgroundColor;

    public LabelSpan(int bgColor, int textColor, int radius) {
        this.backgroundColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Returns only the width. fm is left untouched, so the span does not change the line's
        // height.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {
        Paint.Align savedAlign = paint.getTextAlign();
        float savedSize = paint.getTextSize();
        // The box height is taken from the original size's ascent and descent, before
        // fitTextHeight shrinks the paint.
        float boxHeight = paint.descent() - paint.ascent();
        float textSize = fitTextHeight(paint, savedSize, boxHeight);
        // Computed after shrinking, this moves the baseline so the smaller text sits vertically
        // centered on the box's centerY.
        float textOffset = (paint.descent() - paint.ascent()) / 2 - paint.descent();
        // The width is measured at the reduced text size.
        float textWidth = paint.measureText(text, start, end);

        // textSize here holds a height returned by fitTextHeight, used to center the box between
        // top and bottom.
        float boxTop = top + (bottom - top - textSize) / 2;
        float boxBottom = boxTop + boxHeight;
        RectF boxRect = new RectF(x, boxTop, x + textWidth, boxBottom);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(boxRect, radius, radius, paint);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, start, end, boxRect.centerX(), textOffset + boxRect.centerY(), paint);
        paint.setTextSize(savedSize);
        paint.setTextAlign(savedAlign);
    }

    private float fitTextHeight(Paint paint, float textSize, float height) {
        // Lowers the size by 1 until the full top-to-bottom height is under height or the size
        // reaches 10. For example, starting at 20 the loop never goes below 10. The paint is left
        // at the new size for draw to use.
        do {
            textSize -= 1;
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            if (fm.bottom - fm.top < height) {
                return fm.bottom - fm.top;
            }
        } while (textSize > 10);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }
}
