/*
 * Builds a storm scene: four clouds in layer 1, then hail, rain and drop particles whose counts,
 * sizes and z-orders depend on whether variant is 0. Positions come from the inherited
 * randomPosition over the full width and the top three quarters of the height, and each kind's
 * fall speed is drawn once per call. Only the kind 8 hail responds to tilt, because
 * RainVariantScene.applyTilt skips kinds 5 and 6 and rewrites hail z-order to 90 plus the tilt.
 */
package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Rect;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.CloudLayer;
import com.torsazo.ticwear.voicesearch.weather.effects.RainLayer;

/**
 * Clouds, hail, rain and drops for a storm; tilt handling comes from RainVariantScene.
 */
public class SmogScene extends RainVariantScene {
    public SmogScene(Context context, boolean animate, int variant) {
        super(context, animate, variant);
    }

    @Override
    protected void spawnParticles(boolean animate) {
        int w = EffectUtils.getScreenWidth(this.context);
        // Particles are placed within the top three quarters of the screen only.
        int h = (int)(EffectUtils.getScreenHeight(this.context) * 0.75f);

        // Variant 0 uses cloud kinds 17 to 19; any other variant uses 14 to 16.
        int cloudSet = this.variant == 0 ? 1 : 0;

        // The first cloud sits near the top right: with a 320 px wide, 400 px tall screen, h is
        // 300 and it is placed at x 240, y 3.
        CloudLayer cl = new CloudLayer(this.context, cloudSet != 0 ? 17 : 14, 1f);
        float baseX = w * 0.75f;
        float baseY = h * 0.01f;
        cl.setPosition(baseX, baseY);
        cl.setScale(1f);
        cl.setRatio(9);
        this.addEffect(1, cl);
        CloudLayer cl2 = new CloudLayer(this.context, cloudSet != 0 ? 18 : 15, 1f);
        // cl2 and cl3 call setWrapping(true), while cl and cl4 leave it unset.
        cl2.setWrapping(true);
        baseX = w * 0.12f;
        baseY = h * 0.31f;
        cl2.setPosition(baseX, baseY);
        cl2.setScale(1f);
        cl2.setRatio(13);
        this.addEffect(1, cl2);
        CloudLayer cl3 = new CloudLayer(this.context, cloudSet != 0 ? 19 : 16, 1f);
        cl3.setWrapping(true);
        baseX = w * 0.12f;
        baseY = h * 0.11f;
        cl3.setPosition(baseX, baseY);
        cl3.setScale(1f);
        cl3.setRatio(11);
        this.addEffect(1, cl3);
        // cl4 reuses cl3's kind but sits lower, at the left edge, without wrapping.
        CloudLayer cl4 = new CloudLayer(this.context, cloudSet != 0 ? 19 : 16, 1f);
        baseX = w * 0.01f;
        baseY = h * 0.41f;
        cl4.setPosition(baseX, baseY);
        cl4.setScale(1f);
        cl4.setRatio(11);
        this.addEffect(1, cl4);

        // drop_count stays 25 for variant 0 and becomes 30 otherwise; the other counts are set in
        // each branch.
        int drop_count = 25;
        int rain_count;
        int hail_speed;
        int rain_speed;
        int drop_speed;
        float hail_ratio;
        int hail_count;
        if(this.variant == 0) {
            hail_count = 7;
            rain_count = 12;
            // Each speed is chosen once, so all particles of one kind fall at the same speed.
            hail_speed = EffectUtils.randomInt(10) + 25;
            rain_speed = EffectUtils.randomInt(10) + 17;
            drop_speed = EffectUtils.randomInt(10) + 10;
            hail_ratio = 0.23f;
        }
        else {
            hail_speed = EffectUtils.randomInt(10) + 25;
            rain_speed = EffectUtils.randomInt(10) + 17;
            drop_speed = EffectUtils.randomInt(10) + 10;
            // Five back hail layers start even when animate is false, with z-orders 90, 100, 110,
            // 120 and 130.
            for(int i = 0; i < 5; ++i) {
                // Back hail is kind 5, which applyTilt skips, so these stepped z-orders survive
                // device tilt.
                RainLayer back_hail = new RainLayer(this.context, 5, 0.12f);
                int min_x = -back_hail.getBitmap().getWidth();
                int min_y = -back_hail.getBitmap().getHeight();
                Rect r = this.randomPosition(min_x, w - min_x, min_y, h - min_y);
                back_hail.setStarted(true);
                back_hail.setPosition(r.left, r.top);
                back_hail.setZOrder(90 + i * 10);
                back_hail.setSpeed(hail_speed);
                back_hail.setVerticalScale(1f);
                this.addEffect(3, back_hail);
            }

            hail_count = 1;
            drop_count = 30;
            rain_count = 14;
            hail_ratio = 0.12f;
        }

        int i;
        for(i = 0; i < hail_count; ++i) {
            // Hail is kind 8, the only kind here that applyTilt changes, so the z-orders set below
            // hold only until a tilt reading replaces them with 90 plus the tilt.
            RainLayer hail = new RainLayer(this.context, 8, hail_ratio);
            int min_x = -hail.getBitmap().getWidth();
            int min_y = -hail.getBitmap().getHeight();
            int z_order = 90;
            if(this.variant == 0) {
                // 180/(i+1) gives 180, 90, 60, 45 and so on, so the first particle of each kind
                // sits highest; for 25 drops the last gets 7.
                z_order = 180 / (i + 1);
            }
            // x falls below w plus one bitmap width and y below h plus one bitmap height, so a
            // particle may start past the right or bottom edge.
            Rect r = this.randomPosition(min_x, w - min_x, min_y, h - min_y);
            // Hail starts regardless of animate, while rain and drops start only when animate is
            // true.
            hail.setStarted(true);
            hail.setPosition(r.left, r.top);
            hail.setZOrder(z_order);
            hail.setSpeed(hail_speed);
            hail.setVerticalScale(1f);
            this.addEffect(2, hail);
        }

        for(i = 0; i < rain_count; ++i) {
            // Rain reuses kind 5, like the back hail, but at ratio 0.2 and in layer 1, the same
            // layer as the clouds.
            RainLayer rain = new RainLayer(this.context, 5, 0.2f);
            int min_x = -rain.getBitmap().getWidth();
            int min_y = -rain.getBitmap().getHeight();
            // For variant 0 with 12 rain particles, the z-orders run 180, 90, 60 and so on down to
            // 15 for i 11.
            int z_order = this.variant == 0 ? 180 / (i + 1) : 90;
            Rect r = this.randomPosition(min_x, w - min_x, min_y, h - min_y);
            rain.setPosition(r.left, r.top);
            rain.setZOrder(z_order);
            rain.setSpeed(rain_speed);
            rain.setVerticalScale(1f);
            if(animate) {
                rain.setStarted(true);
            }

            this.addEffect(1, rain);
        }

        for(i = 0; i < drop_count; ++i) {
            // Drops are kind 6, so applyTilt leaves their z-order and bitmap untouched.
            RainLayer drop = new RainLayer(this.context, 6, 0.2f);
            int min_x = -drop.getBitmap().getWidth();
            int min_y = -drop.getBitmap().getHeight();
            int z_order = this.variant == 0 ? 180 / (i + 1) : 90;
            Rect r = this.randomPosition(min_x, w - min_x, min_y, h - min_y);
            drop.setPosition(r.left, r.top);
            drop.setZOrder(z_order);
            drop.setSpeed(drop_speed);
            drop.setVerticalScale(1f);
            if(animate) {
                drop.setStarted(true);
            }

            // Drops go in layer 0, while back hail uses layer 3 and hail layer 2.
            this.addEffect(0, drop);
        }
    }
}
