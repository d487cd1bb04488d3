/*
 * Draws a star that is either static or, for the flicker kind 4 or a positive speed, swings about
 * a pivot between −35 and 0 degrees while fading in and out. The swing rate is the base
 * displacement times the cosine of zOrder taken at construction. Elapsed real time compared with
 * cycleDuration decides whether alpha rises or falls. Leaving the swing range restarts both
 * rotation and fade.
 */
package com.torsazo.ticwear.voicesearch.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectMath;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;

public class StarLayer extends WeatherEffect {
    private static final String TAG = "com.torsazo.ticwear.voicesearch.weather.a.a.g";
    private boolean fadingOut;
    private int alpha;
    private double cosAngle;
    private long cycleDuration;
    private long elapsed;
    private float pivotX;
    private float pivotY;
    private float rotation = -35F;
    private double frameDelta;

    public StarLayer(Context context, int kind, float scale) {
        super(context, kind, scale);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        // zOrder is read here in degrees, so later zOrder changes leave the rate as it is. For
        // example, 60 gives 0.5.
        cosAngle = Math.cos((Math.PI * zOrder) / 180D);
    }

    @Override
    public void draw(Canvas canvas) {
        // Static stars are drawn as they are, without rotation or fading.
        if (kind != 4 && speed <= 0) {
            canvas.drawBitmap(getBitmap(), posX, posY, paint);
        } else {
            this.frameDelta = computeDisplacement();
            if (fadingOut) {
                // In this branch time advances 100 ms per frame, and once it exceeds cycleDuration
                // the swing and fade restart from the beginning.
                elapsed = 100L + elapsed;
                if (elapsed > cycleDuration) {
                    rotation = -35F;
                    elapsed = 0L;
                    alpha = 0;
                    fadingOut = false;
                }
            } else {
                rotation = (float) (rotation + frameDelta * cosAngle);
                // With cosAngle 0.5 and a displacement of 2, rotation grows 1° per frame, 35
                // frames from −35 to 0. A negative cosine drives it below −35 and resets it every
                // frame.
                if (rotation < -35F || rotation >= 0.0F) {
                    rotation = -35F;
                    elapsed = 0L;
                    alpha = 0;
                }
                elapsed = elapsed + (SystemClock.elapsedRealtime() - lastTick);
                // Alpha rises 5 per frame until cycleDuration has elapsed, then falls 5 per frame.
                // clampAlpha below bounds it before use.
                if (elapsed <= cycleDuration) {
                    alpha += 5;
                } else {
                    alpha -= 5;
                }
            }
            alpha = EffectMath.clampAlpha(alpha);
            paint.setAlpha(alpha);
            // save and restore confine the rotation to this bitmap.
            canvas.save();
            canvas.rotate(rotation, pivotX, pivotY);
            canvas.drawBitmap(getBitmap(), posX, posY, paint);
            canvas.restore();
        }
    }

    @Override
    public int getResId() {
        switch (kind) {
            case 0:
                return DrawableIds.w_fine_min_star;
            case 1:
                return DrawableIds.w_fine_small_star;
            case 2:
                return DrawableIds.w_fine_middle_star;
            case 3:
                return DrawableIds.w_fine_big_star;
            case 4:
                return DrawableIds.w_star_flicker;
            default:
                return 0;
        }
    }

    public void setCycleDuration(long cycleDuration) {
        this.cycleDuration = cycleDuration;
    }

    public void setFading(boolean fading) {}

    public void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
}
