package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;

import com.torsazo.ticwear.voicesearch.weather.effects.SnowLayer;

import java.util.ArrayList;

/**
 * Spawns 236 SnowLayer particles in eight bands. The three slower bands (speeds 80 to 160) go in
 * layer 0, and the five faster ones (200 to 300) in layer 1.
 */
public class SnowType17Scene extends SnowType8Scene {

    /**
     * Pool for nextColorId. It is created on first use and refilled whenever it is empty.
     */
    private ArrayList<Integer> colorIds;

    public SnowType17Scene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    // Draws values from 85..95 without repetition, refilling once all are used.
    protected int nextColorId() {
        if (colorIds == null) {
            colorIds = new ArrayList<Integer>();
        }
        if (colorIds.size() == 0) {
            for (int i = 0x55; i < 0x60; ++i) {
                colorIds.add(i);
            }
        }
        // Math.random() is below 1, so n is always a valid index.
        int n = (int) (Math.random() * colorIds.size());
        int colorId = colorIds.get(n);
        // remove(int) removes by index, not by Integer value.
        colorIds.remove(n);
        return colorId;
    }

    @Override
    protected void spawnParticles(boolean started) {
        for (int i = 0; i < 50; i++) {
            SnowLayer star = new SnowLayer(context, 0, 0.8f);
            star.setPosition(nextX(), nextY());
            star.setZOrder(nextRotation());
            star.setSpeed(80);
            if (started) {
                star.setStarted(true);
            }
            addEffect(0, star);
        }

        for (int i = 0; i < 40; i++) {
            // Matches 0.8f * 0.8f in float arithmetic.
            SnowLayer star = new SnowLayer(context, 0, 0.64000005f);
            star.setPosition(nextX(), nextY());
            star.setZOrder(nextRotation());
            star.setSpeed(100);
            if (started) {
                star.setStarted(true);
            }
            addEffect(0, star);
        }

        for (int i = 0; i < 40; i++) {
            SnowLayer star = new SnowLayer(context, 1, 0.8f);
            star.setPosition(nextX(), nextY());
            star.setZOrder(nextRotation());
            star.setSpeed(160);
            if (started) {
                star.setStarted(true);
            }
            addEffect(0, star);
        }

        for (int i = 0; i < 40; i++) {
            SnowLayer star = new SnowLayer(context, 1, 0.8f);
            star.setPosition(nextX(), nextY());
            star.setZOrder(nextRotation());
            star.setSpeed(200);
            if (started) {
                star.setStarted(true);
            }
            addEffect(1, star);
        }

        for (int i = 0; i < 50; i++) {
            SnowLayer star = new SnowLayer(context, 2, 0.8f);
            star.setPosition(nextX(), nextY());
            star.setZOrder(nextRotation());
            star.setSpeed(220);
            if (started) {
                star.setStarted(true);
            }
            addEffect(1, star);
        }

        for (int i = 0; i < 10; i++) {
            SnowLayer star = new SnowLayer(context, 3, 0.8f);
            star.setPosition(nextX(), nextY());
            // The last 16 particles take their z-order from the pool rather than nextRotation. All
            // 11 values are used before any repeats, and the pool refills once, on the 12th draw.
            star.setZOrder(nextColorId());
            star.setSpeed(260);
            if (started) {
                star.setStarted(true);
            }
            addEffect(1, star);
        }

        for (int i = 0; i < 3; i++) {
            SnowLayer star = new SnowLayer(context, 4, 0.8f);
            star.setPosition(nextX(), nextY());
            star.setZOrder(nextColorId());
            star.setSpeed(300);
            if (started) {
                star.setStarted(true);
            }
            addEffect(1, star);
        }

        for (int i = 0; i < 3; i++) {
            SnowLayer star = new SnowLayer(context, 5, 0.8f);
            star.setPosition(nextX(), nextY());
            star.setZOrder(nextColorId());
            star.setSpeed(300);
            if (started) {
                star.setStarted(true);
            }
            addEffect(1, star);
        }
    }
}
