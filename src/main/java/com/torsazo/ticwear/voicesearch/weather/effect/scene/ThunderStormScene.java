package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Rect;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.LightningLayer;
import com.torsazo.ticwear.voicesearch.weather.effects.RainLayer;

/**
 * Extends RainVariantScene directly, so placement uses randomPosition instead of the SnowType8Scene
 * pools. It holds 208 rain particles and one lightning layer.
 */
public class ThunderStormScene extends RainVariantScene {
    public ThunderStormScene(Context context, boolean started) {
        super(context, started);
    }

    @Override
    protected void spawnParticles(boolean started) {

        int w = EffectUtils.getScreenWidth(context);
        int h = EffectUtils.getScreenHeight(context);

        for (int i = 0; i < 36; i++) {
            RainLayer l = new RainLayer(context, 0, 1.0f, 1.0f, -10);
            int left = -l.getBitmap().getWidth();
            // right is w minus a negative left: w 320 and bitmap width 20 give -20..340, one
            // bitmap past each edge.
            int right = w-left;
            int top = -l.getBitmap().getHeight();
            int bottom = h-top;
            Rect pos = randomPosition(left, right, top, bottom);
            l.setPosition(pos.left, pos.top);
            l.setZOrder(100);
            // Layer 4 gets the fastest 36; layer 3 gets 72 at 250 and layer 2 gets 100 at 150.
            l.setSpeed(500);
            if(started) {
                l.setStarted(true);
            }
            addEffect(4, l);
        }

        for (int i = 0; i < 72; i++) {
            RainLayer l = new RainLayer(context, 1, 1.0f, 1.0f, -10);
            int left = -l.getBitmap().getWidth();
            int right = w-left;
            int top = -l.getBitmap().getHeight();
            int bottom = h-top;
            Rect pos = randomPosition(left, right, top, bottom);
            l.setPosition(pos.left, pos.top);
            l.setZOrder(100);
            l.setSpeed(250);
            if(started) {
                l.setStarted(true);
            }
            addEffect(3, l);
        }


        for (int i = 0; i < 100; i++) {
            RainLayer l = new RainLayer(context, 2, 1.0f, 1.0f, -10);
            int left = -l.getBitmap().getWidth();
            int right = w-left;
            int top = -l.getBitmap().getHeight();
            int bottom = h-top;
            Rect pos = randomPosition(left, right, top, bottom);
            l.setPosition(pos.left, pos.top);
            l.setZOrder(100);
            l.setSpeed(150);
            if(started) {
                l.setStarted(true);
            }
            addEffect(2, l);
        }

        // Lightning sits alone in layer 1 at the origin. It is timed by cycle, fade-in and flash
        // lengths instead of a speed.
        LightningLayer l = new LightningLayer(context, 0, 0.4f);
        l.setPosition(0.0f, 0.0f);
        l.setCycleInterval(8000L);
        l.setFadeInDuration(300L);
        l.setFlashDuration(200L);
        addEffect(1, l);
    }
}
