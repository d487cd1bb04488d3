/*
 * Spawns 270 snow particles over two layers. Positions and most z-orders come from the pools
 * inherited from SnowType8Scene, and the last three groups draw from this class's own narrow
 * rotation pool. Layer 0 holds the slower groups (speeds 80 to 160) and layer 1 the faster ones
 * (200 to 300).
 */
package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;

import com.torsazo.ticwear.voicesearch.weather.effects.SnowLayer;

import java.util.ArrayList;

/**
 * 170 snow particles in layer 0 and 100 in layer 1. The kind 3 and 4 groups use the narrow
 * rotation pool.
 */
public class SnowType15Scene extends SnowType8Scene {
    public SnowType15Scene(Context context, boolean started) {
        super(context, started);
    }

    /**
     * Created on the first draw and never reset, so a second spawnParticles call continues with
     * whatever values the pool still holds.
     */
    private ArrayList<Integer> narrowRotationPool;

    /**
     * 11 values, 85..95, each handed out once per pass. The 40 callers below take three full
     * passes and 7 more.
     */
    protected int nextNarrowRotation() {
        if(narrowRotationPool == null) {
            narrowRotationPool = new ArrayList<Integer>();
        }

        // The pool is refilled only when empty. Over the 40 draws it is filled on draws 1, 12, 23
        // and 34, and 4 values remain after the last draw.
        if(narrowRotationPool.size() == 0) {
            for (int i = 85; i < 96; i++) {
                narrowRotationPool.add(i);
            }
        }

        // Math.random() is below 1, so the index stays under the current size. remove(int) then
        // deletes that slot by index, which keeps values unique within a pass.
        int index = (int) (Math.random() * narrowRotationPool.size());
        int val = narrowRotationPool.get(index);
        narrowRotationPool.remove(index);
        return val;
    }

    @Override
    protected void spawnParticles(boolean started) {
        // 230 nextRotation calls run through the 31-value pool seven times and 13 more, so
        // rotations repeat across passes.
        for (int i = 0; i < 60; i++) {
            SnowLayer l = new SnowLayer(context, 0, 0.8f);
            // 270 particles call nextX. When w+20 is below 270, the pool refills mid-spawn and x
            // values repeat.
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(100);
            if(started) {
                l.setStarted(true);
            }
            addEffect(0, l);
        }


        for (int i = 0; i < 60; i++) {
            SnowLayer l = new SnowLayer(context, 0, 0.64000005f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(80);
            if(started) {
                l.setStarted(true);
            }
            addEffect(0, l);
        }

        // Kind 1 at speed 160 is the fastest group still placed in layer 0.
        for (int i = 0; i < 50; i++) {
            SnowLayer l = new SnowLayer(context, 1, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(160);
            if(started) {
                l.setStarted(true);
            }
            addEffect(0, l);
        }

        // Particles go to layer 1 from here on. This 60-particle kind 2 group still uses the
        // inherited rotation pool.
        for (int i = 0; i < 60; i++) {
            SnowLayer l = new SnowLayer(context, 2, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextRotation());
            l.setSpeed(230);
            if(started) {
                l.setStarted(true);
            }
            addEffect(1, l);
        }

        for (int i = 0; i < 10; i++) {
            SnowLayer l = new SnowLayer(context, 3, 0.8f);
            l.setPosition(nextX(), nextY());
            // The kind 3 and kind 4 groups take z-orders from 85 to 95 only, a narrower set than
            // the inherited 31-value pool.
            l.setZOrder(nextNarrowRotation());
            l.setSpeed(200);
            if(started) {
                l.setStarted(true);
            }
            addEffect(1, l);
        }

        for (int i = 0; i < 15; i++) {
            SnowLayer l = new SnowLayer(context, 3, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextNarrowRotation());
            l.setSpeed(300);
            if(started) {
                l.setStarted(true);
            }
            addEffect(1, l);
        }

        for (int i = 0; i < 15; i++) {
            SnowLayer l = new SnowLayer(context, 4, 0.8f);
            l.setPosition(nextX(), nextY());
            l.setZOrder(nextNarrowRotation());
            l.setSpeed(300);
            if(started) {
                l.setStarted(true);
            }
            addEffect(1, l);
        }
    }
}
