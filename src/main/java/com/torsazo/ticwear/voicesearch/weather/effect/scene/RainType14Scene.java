package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Rect;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;
import com.torsazo.ticwear.voicesearch.weather.effects.RainLayer;

import java.util.ArrayList;

/**
 * Three bands of RainLayer drops: 30 at speed 500, 40 at 250, and 100 at a random speed.
 */
public class RainType14Scene extends RainVariantScene {

    public RainType14Scene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    @Override
    protected void spawnParticles(boolean started) {
        int height = EffectUtils.getScreenHeight(context);
        int width = EffectUtils.getScreenWidth(context);

        for (int i = 0; i < 30; i++) {
            RainLayer raindrop = new RainLayer(context, 3, 0.55f, 0.6f, -10);
            // The bounds reach one bitmap past every edge, so drops may start partly or fully
            // off-screen. A 10x30 drop on a 400x400 screen gives x in -10..410 and y in -30..430.
            int minx = -raindrop.getBitmap().getWidth();
            int maxx = width - minx;
            int miny = -raindrop.getBitmap().getHeight();
            int maxy = height - miny;
            Rect pos = randomPosition(minx, maxx, miny, maxy);
            raindrop.setPosition(pos.left, pos.top);
            raindrop.setZOrder(100);
            raindrop.setSpeed(500);
            // Set only when started is true. Otherwise the drop keeps its default state.
            if (started) {
                raindrop.setStarted(true);
            }
            addEffect(4, raindrop);
        }

        for (int i = 0; i < 40; i++) {
            RainLayer raindrop = new RainLayer(context, 4, 0.55f, 0.6f, -10);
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
            RainLayer raindrop = new RainLayer(context, 3, 0.6f, 0.6f, -10);
            int minx = -raindrop.getBitmap().getWidth();
            int maxx = width - minx;
            int miny = -raindrop.getBitmap().getHeight();
            int maxy = height - miny;
            Rect pos = randomPosition(minx, maxx, miny, maxy);
            raindrop.setPosition(pos.left, pos.top);
            raindrop.setZOrder(100);
            // Per-drop speed of 150 plus randomInt(150).
            raindrop.setSpeed(EffectUtils.randomInt(150) + 150);
            if (started) {
                raindrop.setStarted(true);
            }
            addEffect(2, raindrop);
        }
    }

    @Override
    public void applyTilt(int tilt) {
        // Returns unchanged until both layer structures exist.
        if (sortedLayers == null || effectsByLayer == null) {
            return;
        }

        // Tilt 0..40 passes unchanged, and tilt 41 or more becomes 60. Negative tilt is not
        // clamped.
        if (tilt * 3 / 2 > 60) {
            tilt = 60;
        }

        // Rain drops of kind 5 and 6 keep their own value.
        for (int i = 0; i < sortedLayers.length; ++i) {
            ArrayList<WeatherEffect> effects = effectsByLayer.get(sortedLayers[i]);
            if (effects == null) {
                continue;
            }
            for (int j = 0, size = effects.size(); j < size; ++j) {
                final WeatherEffect e = effects.get(j);
                if (e instanceof RainLayer && e.getKind() != 5
                        && e.getKind() != 6) {
                    // For non-negative tilt this gives 90..130, or 150 after clamping.
                    e.setZOrder(tilt + 90);
                }
            }
        }
    }
}
