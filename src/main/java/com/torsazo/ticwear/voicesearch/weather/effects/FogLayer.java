/*
 * Scrolls a fog drawable horizontally at a speed derived from its zOrder and puts it back at the
 * left edge once it leaves the screen. The loop width is the bitmap width times a static scale
 * shared by every FogLayer, and that scale is read only when a layer is constructed. setLayerAlpha
 * sets the transparency of the paint used to draw it.
 */
package com.torsazo.ticwear.voicesearch.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectMath;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;

public class FogLayer extends WeatherEffect {
    /**
     * Because this field is static, setScale on one layer changes the loop width of every FogLayer
     * built afterwards but not of existing ones. The default 1.1 on a 200 px bitmap gives 220 px.
     */
    private static float scale = 1.1F;
    private double frameDelta;
    private double speedFactor;
    private float loopWidth;
    private float offsetX;
    private int screenWidth;
    private int width;

    public FogLayer(Context context, int kind, float scale) {
        super(context, kind, scale);
        initialize();
    }

    private void initialize() {
        speedFactor = EffectMath.horizontalFactor(zOrder);
        width = getBitmap().getWidth();
        screenWidth = EffectUtils.getScreenWidth(context);
        offsetX = posX - width * scale;
        loopWidth = width * scale;
    }

    @Override
    public void draw(Canvas canvas) {
        frameDelta = computeDisplacement();
        double step = frameDelta * speedFactor;
        // Bounds are checked before moving, so a layer that steps out of range is drawn once
        // outside it and placed at −loopWidth on the next frame.
        if ((posX < -loopWidth) || (posX > screenWidth))
            posX = -loopWidth;
        else
            posX = (float) (posX + step);
        if ((offsetX < -loopWidth) || (offsetX > screenWidth))
            offsetX = -loopWidth;
        else
            offsetX = (float) (offsetX + step);
        canvas.drawBitmap(getBitmap(), posX, posY, paint);
    }

    @Override
    public int getResId() {
        switch (kind) {
            case 1:
                return DrawableIds.w_night_fog1;
            case 2:
                return DrawableIds.w_night_fog2;
            case 3:
                return DrawableIds.w_night_fog3;
            case 4:
                return DrawableIds.w_day_fog1;
            default:
                return 0;
        }
    }

    public void setScale(float scale) {
        FogLayer.scale = scale;
    }

    public void setLayerAlpha(int alpha) {
        // Created on demand, since initialize here sets no paint.
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAlpha(alpha);
    }
}
