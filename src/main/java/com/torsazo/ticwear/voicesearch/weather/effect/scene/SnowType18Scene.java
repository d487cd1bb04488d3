package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;
import com.torsazo.ticwear.voicesearch.weather.effects.RainLayer;
import com.torsazo.ticwear.voicesearch.weather.effects.SnowLayer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * When created started, layers are revealed and hidden in tenths on a 500 ms clock; otherwise
 * every particle is drawn on every frame.
 */
public class SnowType18Scene extends SnowType8Scene {
    private long startTime;
    private long now;
    private long elapsed;
    private long cycle;
    private long phase;
    private long lastPhase = 0;
    private boolean expanding = true;
    private int level = 0;
    private int activeLevel = 0;
    private int[] sortedKeys = null;
    private boolean animated;
    public SnowType18Scene(Context context, boolean started) {
        super(context, started);
        animated = started;
    }

    @Override
    public void drawAll(Canvas canvas) {
        // Built once, on the first draw. Layers added after that are never drawn, and applyTilt
        // does nothing until then.
        if(sortedKeys == null) {
            Object[] objKeys = effectsByLayer.keySet().toArray();
            Arrays.sort(objKeys);
            sortedKeys = new int[objKeys.length];
            for (int i = 0; i < objKeys.length; i++) {
                sortedKeys[i] = (Integer) objKeys[i];
            }
        }

        if(animated) {
            // every 500 ms the visible share of each layer grows by a tenth up to all of it, then shrinks back
            startTime = EffectUtils.getBaseTime();
            now = EffectUtils.getFrameTime();
            elapsed = now - startTime;
            // Phase flips at each 500 ms boundary. A gap between frames that crosses two
            // boundaries returns the same phase, and that step is skipped.
            cycle = elapsed / 500;
            phase = cycle % 2;
            if (lastPhase != phase) {
                lastPhase = phase;
                if (!expanding) {
                    level--;
                    activeLevel = level;
                } else {
                    level++;
                    activeLevel = level;
                }

                // The direction changes only after the step, so level runs 1..10, then 9..0.
                if (level >= 10) {
                    expanding = false;
                }
                // posY goes back to 0 while level 0 shows nothing.
                if (level <= 0) {
                    expanding = true;
                    for (int index = 0; index < sortedKeys.length; index++) {
                        ArrayList<WeatherEffect> layer = effectsByLayer.get(
                                sortedKeys[index]);
                        for (int k = 0; k < layer.size(); k++) {
                            WeatherEffect e = layer.get(k);
                            e.setPosY(0.0f);
                        }
                    }
                }
            }

            for (int i = 0; i < sortedKeys.length; i++) {
                ArrayList<WeatherEffect> effects = effectsByLayer.get(sortedKeys[i]);
                // The division runs first: a layer of 45 shows 4 per level and at most 40, and a
                // layer under 10 shows none.
                for (int k = 0; k < effects.size()/10 * activeLevel; k++) {
                    WeatherEffect effect = effects.get(k);
                    effect.draw(canvas);
                }
            }
        } else {
            for (int i = 0; i < sortedKeys.length; i++) {
                ArrayList<WeatherEffect> effects = effectsByLayer.get(sortedKeys[i]);
                for (int k = 0; k < effects.size(); k++) {
                    WeatherEffect effect = effects.get(k);
                    effect.draw(canvas);
                }
            }
        }
    }

    /**
     * These pools fill on first use; a field initializer would run only after super(...) returns.
     */
    private ArrayList<Integer> rotationPool2;
    private ArrayList<Integer> xPool2;
    private ArrayList<Integer> yPool2;

    @Override
    protected int nextRotation() {
        if(rotationPool2 == null) {
            rotationPool2 = new ArrayList<Integer>();
        }

        if(rotationPool2.size() == 0) {
            for (int i = 75; i < 106; i++) {
                rotationPool2.add(i);
            }
        }

        // Each of the 31 values 75..105 comes out once before the pool refills.
        int index = (int) (Math.random() * rotationPool2.size());
        int val = rotationPool2.get(index);
        rotationPool2.remove(index);
        return val;
    }

    @Override
    protected int nextX() {
        if(xPool2 == null) {
            xPool2 = new ArrayList<Integer>();
        }

        if(xPool2.size() == 0) {
            int w = EffectUtils.getScreenWidth(context);
            for (int i = 0; i < w + 20; i++) {
                xPool2.add(i);
            }
        }

        int index = (int) (Math.random() * xPool2.size());
        int val = xPool2.get(index);
        xPool2.remove(index);
        return val;
    }

    @Override
    protected int nextY() {
        if(yPool2 == null) {
            yPool2 = new ArrayList<Integer>();
        }
        if (yPool2.size() == 0) {
            int h = EffectUtils.getScreenHeight(context);
            for (int i = -10; i < h; i++) {
                yPool2.add(i);
            }
        }

        int index = (int) (Math.random() * yPool2.size());
        int val = yPool2.get(index);
        yPool2.remove(index);
        return val;
    }

    @Override
    protected void spawnParticles(boolean started) {
        // Layers 1 to 3 hold 60, 45 and 20 particles, so drawAll shows at most 60, 40 and 20 of
        // them.
        for (int i = 0; i < 60; i++) {
            SnowLayer l = new SnowLayer(context, 0, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(120);
            if(started) {
                l.setStarted(true);
            }
            addEffect(1, l);
        }

        for (int i = 0; i < 45; i++) {
            SnowLayer l = new SnowLayer(context, 1, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(200);
            if(started) {
                l.setStarted(true);
            }
            addEffect(2, l);
        }

        for (int i = 0; i < 20; i++) {
            SnowLayer l = new SnowLayer(context, 2, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(260);
            if(started) {
                l.setStarted(true);
            }
            addEffect(3, l);
        }

        for (int i = 0; i < 10; i++) {
            SnowLayer l = new SnowLayer(context, 3, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(250);
            if(started) {
                l.setStarted(true);
            }
            addEffect(4, l);
        }

        // Kinds 4 and 5 follow the 10 kind-3 entries in layer 4's list. Its 14 entries show
        // 14/10*level, so at most 10.
        for (int i = 0; i < 2; i++) {
            SnowLayer l = new SnowLayer(context, 4, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(250);
            if(started) {
                l.setStarted(true);
            }
            addEffect(4, l);
        }

        for (int i = 0; i < 2; i++) {
            SnowLayer l = new SnowLayer(context, 5, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(250);
            if(started) {
                l.setStarted(true);
            }
            addEffect(4, l);
        }
    }

    @Override
    public void applyTilt(int tilt) {
        // Returns unchanged until drawAll has built sortedKeys.
        if(sortedKeys == null || effectsByLayer == null) {
            return;
        }

        for (int i = 0; i < sortedKeys.length; i++) {
            ArrayList<WeatherEffect> effects = effectsByLayer.get(sortedKeys[i]);
            if(effects != null) {
                int size = effects.size();
                for (int k = 0; k < size; k++) {
                    WeatherEffect effect = effects.get(k);
                    if (effect instanceof RainLayer) {
                        if (effect.getKind() != 5 && effect.getKind() != 6) {
                            // Tilt is not clamped here, unlike in SnowType8Scene: tilt 30 gives z
                            // order 120 and posY -30.
                            effect.setZOrder(tilt + 90);
                            effect.setPosY(-tilt);
                            effect.refreshBitmap();
                        }
                    }
                }
            }
        }
    }
}
