/*
 * Draws a sun drawable with the SCREEN blend mode, which only lightens what lies beneath, and
 * turns it about a pivot by the base displacement each frame. setRange sets the start angle and
 * stores its range values in public fields.
 */
package com.torsazo.ticwear.voicesearch.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;

public class SunLayer extends WeatherEffect {
    private float alphaStep;
    private float angle;
    private double frameDelta;
    private float pivotX;
    private float pivotY;
    public int minValue;
    public int maxValue;
    public int startValue;
    public int endValue;
    public int initialAngle;


    public SunLayer(Context context, int kind, float scale) {
        super(context, kind, scale);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        PorterDuffXfermode porterduffxfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setXfermode(porterduffxfermode);
    }

    @Override
    public void draw(Canvas canvas) {
        frameDelta = computeDisplacement();
        // The angle decreases each frame, and Canvas.rotate turns clockwise for positive degrees,
        // so the sun turns counter-clockwise. The angle is never wrapped.
        angle = (float) (angle - frameDelta);
        canvas.save();
        canvas.rotate(angle, pivotX, pivotY);
        canvas.drawBitmap(getBitmap(), posX, posY, paint);
        canvas.restore();
    }

    @Override
    public int getResId() {
        switch (kind) {
            case 0:
                return DrawableIds.w_sun_large;
            case 1:
                return DrawableIds.w_sun_small;
            default:
                return 0;
        }
    }

    public void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void setRange(int minValue, int maxValue, int startValue, int endValue, int initialAngle) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.startValue = startValue;
        this.endValue = endValue;
        this.initialAngle = initialAngle;
        angle = initialAngle;
        // Integer arithmetic: min 0 and max 90 give 90 / 3 = 30, then 255 / 30 = 8, plus 8 makes
        // 16. A range under 3 makes the divisor 0 and throws ArithmeticException.
        alphaStep = 255 / (Math.abs(minValue - maxValue) / 3) + 8;
    }
}
