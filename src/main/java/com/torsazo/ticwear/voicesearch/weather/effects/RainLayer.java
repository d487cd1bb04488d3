/*
 * Drives one falling particle, chosen by kind among rain, hail and sand drawables, along a
 * direction given by zOrder as an angle in degrees. setZOrder sets the per-frame step and the
 * horizontal bounds. draw moves the particle by computeDisplacement times that step and, once it
 * leaves the bounds, respawns it at an edge picked by placeByAngle. Screen margins are static and
 * shared by all instances, and bitmaps are cached under a key built from the resource and start
 * parameters.
 */
package com.torsazo.ticwear.voicesearch.weather.effects;

import android.content.Context;
import android.graphics.Canvas;

import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectMath;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;

public class RainLayer extends WeatherEffect {
    /**
     * Filled from the screen size by the first setUp and then reused by every later instance,
     * unless the size was zero.
     */
    private static int marginY;
    private static int marginX;
    private int bitmapHeight;
    private int bitmapWidth;
    private float maxX;
    private float maxY;
    private float minX;
    private float frameTime;
    private double dx;
    private double dy;
    private boolean started;

    public RainLayer(Context context, float scale) {
        super(context, scale);
        setUp();
    }

    public RainLayer(Context context, int kind, float scale) {
        super(context, kind, scale);
        setUp();
    }

    public RainLayer(Context context, int kind, float startX, float startY, int variant) {
        super(context, kind, startX, startY, variant);
        setUp();
    }

    /**
     * Horizontal distance travelled while falling one screen height at the given angle. Angles
     * over 90 are mirrored, so 60 and 120 on a 400 px height both give 400 / tan 60° ≈ 231 px. At
     * 0 the tangent is 0 and the double division gives infinity, so the callers below use it only
     * for angles strictly between 0 and 180 other than 90.
     */
    private float horizontalDrift() {
        double tmpZ = zOrder;
        if (zOrder > 90) {
            tmpZ = 180 - zOrder;
        }
        double tan = Math.abs(Math.tan(Math.toRadians(tmpZ)));
        return (float) (EffectUtils.getScreenHeight(context) / tan);
    }

    private void setUp() {
        if (marginY == 0)
            marginY = EffectUtils.getScreenHeight(context);
        if (marginX == 0)
            marginX = EffectUtils.getScreenWidth(context);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        maxX = marginX + bitmapWidth;
        maxY = bitmapHeight + marginY;
    }

    private void placeAtTop() {
        // For angle 0, starts just left of the screen at a random height.
        posX = -bitmapWidth;
        posY = EffectUtils.randomInt(marginY + bitmapHeight);
    }

    private void placeAtLeft() {
        // For angles under 90, starts above the top, with x reaching as far left as the drift plus
        // two widths so that slanted drops still cross the whole screen.
        posX = (-EffectUtils.randomInt((int) horizontalDrift() + bitmapWidth * 2)) + EffectUtils.randomInt(marginX);
        posY = -(EffectUtils.randomInt(2 * bitmapHeight));
    }

    private void placeAtRight() {
        // For angles over 90, x can reach the drift plus two widths beyond the right edge,
        // mirroring placeAtLeft.
        posX = EffectUtils.randomInt((int)(marginX + (horizontalDrift() + 2.0F * bitmapWidth))) - EffectUtils.randomInt(bitmapWidth);
        posY = -(EffectUtils.randomInt(2 * bitmapHeight));
    }

    private void placeAtRightTop() {
        posX = marginX + bitmapWidth;
        posY = EffectUtils.randomInt(marginY + bitmapHeight);
    }

    private void placeAtBottom() {
        posX = EffectUtils.randomInt(marginX) - EffectUtils.randomInt(bitmapWidth);
        posY = -(EffectUtils.randomInt(2 * bitmapHeight));
    }

    private void placeByAngle() {
        // For angles from 0 to 180 exactly one placement runs, because the ranges are exclusive.
        // Other angles leave the position unchanged.
        if (zOrder == 90)
            placeAtBottom();
        if (zOrder == 0)
            placeAtTop();
        if (zOrder == 180)
            placeAtRightTop();
        if (zOrder > 0 && zOrder < 90) {
            placeAtLeft();
            return;
        }
        if (zOrder > 90 && zOrder < 180)
            placeAtRight();
    }

    private void setAngleBounds(int angle) {
        // Angles above 90 widen the right bound by the drift, other non-cardinal angles widen the
        // left bound, and 0, 90 and 180 keep one bitmap width of margin on each side.
        switch (angle) {
            default:
                if (angle > 90) {
                    minX = -bitmapWidth;
                    maxX = marginX + bitmapWidth + horizontalDrift();
                } else {
                    minX = -(horizontalDrift() + bitmapWidth);
                    maxX = marginX + bitmapWidth;
                }
                break;
            case 90:
            case 180:
            case 0:
                minX = -bitmapWidth;
                maxX = marginX + bitmapWidth;
                break;
        }
    }

    @Override
    public void refreshBitmap() {
        int resId = getResId();
        // The key joins resId, startX, startY and variant with dashes. Particles sharing all four
        // reuse one bitmap, and a missing or recycled entry is reloaded and stored.
        String imageKey = resId + "-" + startX + "-" + startY + "-" + variant;
        bitmap = EffectUtils.bitmapCache.get(imageKey);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = EffectMath.loadBitmap(context, this, resId);
            EffectUtils.bitmapCache.put(imageKey, bitmap);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The first call only marks the layer as started and draws nothing, so setStarted(false)
        // costs one blank frame.
        if (!started) {
            started = true;
        } else {
            frameTime = computeDisplacement();
            if (posX < minX || posX > maxX || posY < -bitmapHeight || posY > maxY) {
                // On a respawn frame the particle is drawn at its new spot without being moved.
                placeByAngle();
            } else {
                float _dx = (float)(frameTime * dx);
                float _dy = (float)(frameTime * dy);
                posX += _dx;
                posY += _dy;
            }

            canvas.drawBitmap(getBitmap(), posX, posY, null);
        }
    }

    @Override
    public int getResId() {
        switch (kind) {
            case 0:
                return DrawableIds.w_raindrop_l;
            case 1:
                return DrawableIds.w_raindrop_m;
            case 2:
                return DrawableIds.w_raindrop_s;
            case 3:
                return DrawableIds.w_haily_l;
            case 4:
                return DrawableIds.w_haily_s;
            case 5:
                return DrawableIds.w_sand_m;
            case 6:
                return DrawableIds.w_sand_l;
            case 7:
                return DrawableIds.w_raindrop_xl;
            case 8:
                return DrawableIds.w_sand_xl;
            default:
                return 0;
        }
    }

    public void setVerticalScale(float scale) {
        // For example, marginY 400, scale 0.5 and a 20 px bitmap give maxY 220, so particles
        // respawn once they pass mid-screen.
        maxY = bitmapHeight + marginY * scale;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    @Override
    public void setZOrder(int zOrder) {
        // dx and dy are the per-frame step that draw multiplies by the displacement.
        super.setZOrder(zOrder);
        dx = EffectMath.horizontalFactor(zOrder);
        dy = EffectMath.verticalFactor(zOrder);
        // This runs after super.setZOrder, because horizontalDrift reads the zOrder field to size
        // the bounds.
        setAngleBounds(zOrder);
    }
}
