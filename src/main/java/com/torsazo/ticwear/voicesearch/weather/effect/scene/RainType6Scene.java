package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Rect;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.RainLayer;

/**
 * The same three bands as RainType14Scene, at full scale, with two kinds mixed in the first two bands.
 */
public class RainType6Scene extends RainVariantScene {

    public RainType6Scene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    @Override
    protected void spawnParticles(boolean started) {
        int height = EffectUtils.getScreenHeight(context);
        int width = EffectUtils.getScreenWidth(context);

        for (int i = 0; i < 30; i++) {
            RainLayer raindrop;
            // i 0..10 (11 drops) use kind 3, and i 11..29 (19 drops) use kind 0.
            if (i > 10) {
                raindrop = new RainLayer(context, 0, 1.0f, 1.0f, -10);
            } else {
                raindrop = new RainLayer(context, 3, 1.0f, 1.0f, -10);
            }
            // These bounds are positive, so this band starts one bitmap inside each edge. Width
            // 400 with a 10 px bitmap gives x in 10..390.
            int minx = raindrop.getBitmap().getWidth();
            int maxx = width - minx;
            int miny = raindrop.getBitmap().getHeight();
            int maxy = height - miny;
            Rect pos = randomPosition(minx, maxx, miny, maxy);
            raindrop.setPosition(pos.left, pos.top);
            raindrop.setZOrder(100);
            raindrop.setSpeed(500);
            if (started) {
                raindrop.setStarted(true);
            }
            addEffect(4, raindrop);
        }

        for (int i = 0; i < 40; i++) {
            RainLayer raindrop;
            // i 0..13 (14 drops) use kind 4, and i 14..39 (26 drops) use kind 1.
            if (i > 13) {
                raindrop = new RainLayer(context, 1, 1.0f, 1.0f, -10);
            } else {
                raindrop = new RainLayer(context, 4, 1.0f, 1.0f, -10);
            }
            int minx = -raindrop.getBitmap().getWidth();
            int maxx = width - minx;
            int miny = -raindrop.getBitmap().getHeight();
            int maxy = height - miny;
            Rect pos = randomPosition(minx, maxx, miny, maxy);
            raindrop.setPosition(pos.left, pos.top);
            raindrop.setZOrder(100);
            raindrop.setSpeed(250);
            if (started) {
                raindrop.setStarted(true);
            }
            addEffect(3, raindrop);
        }

        for (int i = 0; i < 100; i++) {
            RainLayer raindrop = new RainLayer(context, 2, 1.0f, 1.0f, -10);
            int minx = -raindrop.getBitmap().getWidth();
            int maxx = width - minx;
            int miny = -raindrop.getBitmap().getHeight();
            int maxy = height - miny;
            Rect pos = randomPosition(minx, maxx, miny, maxy);
            raindrop.setPosition(pos.left, pos.top);
            raindrop.setZOrder(100);
            // Random speed of 150 plus randomInt(150), as in RainType14Scene.
            raindrop.setSpeed(EffectUtils.randomInt(150) + 150);
            if (started) {
                raindrop.setStarted(true);
            }
            addEffect(2, raindrop);
        }
    }
}
