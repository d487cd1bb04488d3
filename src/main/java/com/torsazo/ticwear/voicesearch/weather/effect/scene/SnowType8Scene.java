package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;
import com.torsazo.ticwear.voicesearch.weather.effects.RainLayer;
import com.torsazo.ticwear.voicesearch.weather.effects.SnowLayer;

import java.util.ArrayList;

/**
 * Default set of 100 snow particles in layer 0 and 25 in layer 1. They are placed from pools that
 * hand out each value once before refilling.
 */
public class SnowType8Scene extends RainVariantScene {
    public SnowType8Scene(Context context, boolean started) {
        super(context, started);
    }

    @Override
    protected void spawnParticles(boolean started) {

        for (int i = 0; i < 40; i++) {
            SnowLayer l = new SnowLayer(context, 0, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(80);
            if(started) {
                l.setStarted(true);
            }
            addEffect(0, l);
        }

        for (int i = 0; i < 40; i++) {
            SnowLayer l = new SnowLayer(context, 0, 0.64000005f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(60);
            if(started) {
                l.setStarted(true);
            }
            addEffect(0, l);
        }

        for (int i = 0; i < 20; i++) {
            SnowLayer l = new SnowLayer(context, 1, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(100);
            if(started) {
                l.setStarted(true);
            }
            addEffect(0, l);
        }

        for (int i = 0; i < 15; i++) {
            SnowLayer l = new SnowLayer(context, 2, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(120);
            if(started) {
                l.setStarted(true);
            }
            addEffect(1, l);
        }

        for (int i = 0; i < 5; i++) {
            SnowLayer l = new SnowLayer(context, 3, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(220);
            if(started) {
                l.setStarted(true);
            }
            addEffect(1, l);
        }

        for (int i = 0; i < 5; i++) {
            SnowLayer l = new SnowLayer(context, 4, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(260);
            if(started) {
                l.setStarted(true);
            }
            addEffect(1, l);
        }

    }
    private ArrayList<Integer> rotationPool;
    /**
     * 31 values, 75..105, around 90, which is the rotation applyTilt gives at tilt 0. The 125
     * particles here take four full passes and one more.
     */
    protected int nextRotation() {
        if(rotationPool == null) {
            rotationPool = new ArrayList<Integer>();
        }

        // The pool is an instance field, so a later spawn continues the current pass.
        if(rotationPool.size() == 0) {
            for (int i = 75; i < 106; i++) {
                rotationPool.add(i);
            }
        }

        // Math.random() is below 1.0, so index stays within 0..size-1. remove(int) removes by
        // position, not by value.
        int index = (int) (Math.random() * rotationPool.size());
        int val = rotationPool.get(index);
        rotationPool.remove(index);
        return val;
    }

    private ArrayList<Integer> xPool;
    protected int nextX() {
        if(xPool == null) {
            xPool = new ArrayList<Integer>();
        }

        if(xPool.size() == 0) {
            int w = EffectUtils.getScreenWidth(context);
            // Covers 0..w+19: a width of 320 gives 340 distinct x values per pass.
            for (int i = 0; i < w + 20; i++) {
                xPool.add(i);
            }
        }

        int index = (int) (Math.random() * xPool.size());
        int val = xPool.get(index);
        xPool.remove(index);
        return val;
    }

    private ArrayList<Integer> yPool;
    protected int nextY() {
        if(yPool == null) {
            yPool = new ArrayList<Integer>();
        }

        if(yPool.size() == 0) {
            int h = EffectUtils.getScreenHeight(context);
            // Covers -10..h-1, so a particle may start up to 10 above 0.
            for (int i = -10; i < h; i++) {
                yPool.add(i);
            }
        }

        int index = (int) (Math.random() * yPool.size());
        int val = yPool.get(index);
        yPool.remove(index);
        return val;
    }

    @Override
    public void applyTilt(int tilt) {
        // Returns unchanged until sortedLayers and effectsByLayer are set.
        if(sortedLayers == null || effectsByLayer == null) {
            return;
        }

        // Integer division: tilt 40 gives 60 and stays 40, while tilt 41 gives 61 and becomes 60.
        // Negative tilts are not bounded.
        if (tilt * 3 / 2 > 60) {
            tilt = 60;
        }
        for (int i = 0; i < sortedLayers.length; i++) {
            ArrayList<WeatherEffect> l = effectsByLayer.get(sortedLayers[i]);
            if(l != null) {
                int size = l.size();
                for (int k = 0; k < size; k++) {
                    WeatherEffect e = l.get(k);

                    if (e instanceof RainLayer) {
                        if (e.getKind() != 5 && e.getKind() != 6) {
                            e.setZOrder(tilt + 90);
                        }
                    }
                }
            }
        }
    }
}
