package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Rect;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.RainLayer;
import com.torsazo.ticwear.voicesearch.weather.effects.SnowLayer;

/**
 * Snow goes in layers 0, 2 and 4, rain in layers 1 and 4. The rain, of kinds 0 and 7, is what
 * SnowType8Scene.applyTilt rotates.
 */
public class RainType7Scene extends SnowType8Scene {
    public RainType7Scene(Context context, boolean started) {
        super(context, started);
    }

    @Override
    protected void spawnParticles(boolean started) {
        // Layer 0 takes 90 snow particles in three groups, each with a fresh x until the w+20 pool
        // empties.
        for (int i = 0; i < 40; i++) {
            SnowLayer l = new SnowLayer(context, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(110);
            // Layers are marked started only when the effect is; otherwise setStarted is not
            // called.
            if(started) {
                l.setStarted(true);
            }
            addEffect(0, l);
        }

        for (int i = 0; i < 25; i++) {
            SnowLayer l = new SnowLayer(context, 0, 0.64000005f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(80);
            if(started) {
                l.setStarted(true);
            }
            addEffect(0, l);
        }

        for (int i = 0; i < 25; i++) {
            SnowLayer l = new SnowLayer(context, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(150);
            if(started) {
                l.setStarted(true);
            }
            addEffect(0, l);
        }

        for (int i = 0; i < 25; i++) {
            RainLayer l = new RainLayer(context, 0, 0.8f);
            l.setPosition(nextX(), nextY());
            // 90 is the untilted value; applyTilt overwrites it with tilt+90.
            l.setZOrder(90);
            l.setSpeed(300);
            if(started) {
                l.setStarted(true);
            }
            addEffect(1, l);
        }


        for (int i = 0; i < 8; i++) {
            SnowLayer l = new SnowLayer(context, 2, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(300);
            if(started) {
                l.setStarted(true);
            }
            addEffect(2, l);
        }

        for (int i = 0; i < 8; i++) {
            SnowLayer l = new SnowLayer(context, 3, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(340);
            if(started) {
                l.setStarted(true);
            }
            addEffect(2, l);
        }

        int h = EffectUtils.getScreenHeight(context);
        int w = EffectUtils.getScreenWidth(context);

        for (int i = 0; i < 10; i++) {
            // Placed by randomPosition rather than the pools. The bounds reach one bitmap size
            // past each edge, so w 320 and width 30 give -30..350.
            RainLayer l = new RainLayer(context, 7, 0.55f, 0.4f, -10);
            int left = -l.getBitmap().getWidth();
            int right = w-left;
            int top = -l.getBitmap().getHeight();
            int bottom = h-top;
            Rect pos = randomPosition(left, right, top, bottom);
            l.setPosition(pos.left, pos.top);
            // Kind 7 is neither 5 nor 6, so applyTilt replaces this 100 with tilt+90 as well.
            l.setZOrder(100);
            l.setSpeed(300);
            if(started) {
                l.setStarted(true);
            }
            addEffect(4, l);
        }

        for (int i = 0; i < 2; i++) {
            SnowLayer l = new SnowLayer(context, 4, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(300);
            if(started) {
                l.setStarted(true);
            }
            addEffect(4, l);
        }

        for (int i = 0; i < 2; i++) {
            SnowLayer l = new SnowLayer(context, 5, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(300);
            if(started) {
                l.setStarted(true);
            }
            addEffect(4, l);
        }
    }
}
