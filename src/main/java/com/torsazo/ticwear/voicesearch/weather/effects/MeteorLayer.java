/*
 * Moves a meteor diagonally in a direction set by its zOrder and restarts it above the top of the
 * right half of the screen every duration ms. While launching is set, the meteor holds still and
 * counts a fixed 100 ms per frame instead of real time. Once that count passes duration, it is
 * repositioned and starts moving.
 */
package com.torsazo.ticwear.voicesearch.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectMath;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;

public class MeteorLayer extends WeatherEffect {
    private long elapsed;
    private boolean launching;
    private long duration = 3000L;
    private double dx;
    private double dy;
    private double frameTime;
    private int heightRange;
    private int rightLimit;
    private int startXRange;
    private int width;

    public MeteorLayer(Context context, int kind, float x, float y, int zorder) {
        super(context, kind, x, y, zorder);
        initialize();
    }

    private void initialize() {
        startXRange = EffectUtils.getScreenWidth(context);
        heightRange = EffectUtils.getScreenHeight(context);
        width = getBitmap().getWidth();
        rightLimit = width + EffectUtils.getScreenWidth(context);
    }

    private void resetPosition() {
        // On a 400 px screen, x is 230 plus up to 200. y lies up to a tenth of the screen height
        // plus one bitmap height above the top.
        posX = 30 + startXRange / 2 + EffectUtils.randomInt(startXRange / 2);
        posY = -(EffectUtils.randomInt(heightRange / 10) + bitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        frameTime = computeDisplacement();
        if (launching) {
            // A fixed 100 ms per frame, so with the default 3000 ms the 31st frame ends launching.
            elapsed += 100L;
            if (elapsed > duration) {
                resetPosition();
                elapsed = 0L;
                launching = false;
            }
        } else {
            // Real time since lastTick, so the restart period does not depend on frame rate.
            elapsed = elapsed + (SystemClock.elapsedRealtime() - lastTick);
            if (elapsed > duration) {
                elapsed = 0L;
                resetPosition();
            }
            // dx and dy come from setZOrder.
            float _dx = (float)(frameTime * dx);
            float _dy = (float)(frameTime * dy);
            posX += _dx;
            posY += _dy;
            // Only the horizontal range is checked. Off-screen frames skip the draw while the
            // meteor keeps moving until the next reset.
            if (!(posX > -width) || !(posX < rightLimit)) {
                return;
            }
        }
        canvas.drawBitmap(getBitmap(), posX, posY, paint);
    }

    @Override
    public int getResId() {
        return DrawableIds.w_meteor;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setZOrder(int zOrder) {
        super.setZOrder(zOrder);
        dx = EffectMath.horizontalFactor(zOrder);
        dy = EffectMath.verticalFactor(zOrder);
    }

    public void setLaunching(boolean flag) {
        launching = flag;
    }
}
