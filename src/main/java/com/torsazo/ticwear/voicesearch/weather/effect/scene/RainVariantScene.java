package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectGroup;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffectFactory;
import com.torsazo.ticwear.voicesearch.weather.effects.RainLayer;

import java.util.ArrayList;

/**
 * Rain drops over three layers that lean with device roll; the sensor listener stays registered
 * until clear() runs.
 */
public class RainVariantScene extends EffectGroup implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor tiltSensor;
    private long lastSensorTime;
    private static final String TAG2 = "com.torsazo.ticwear.voicesearch.weather.a.b.l";
    private int baseOffset;
    private ArrayList<Integer> levels;

    public RainVariantScene(Context context, boolean animate) {
        super(context, animate);
        setupSensor(animate);
    }

    public RainVariantScene(Context context, boolean animate, int variant) {
        super(context, animate, variant);
        setupSensor(animate);
    }

    /**
     * Sensor.TYPE_ORIENTATION (3) at SENSOR_DELAY_GAME (1); sensorManager stays null when
     * animations are disabled, which clear() checks for.
     */
    public void setupSensor(boolean animate) {
        if (animate) {
            if (WeatherEffectFactory.isAnimationEnabled()) {
                this.sensorManager = (SensorManager) this.context.getSystemService(
                        Context.SENSOR_SERVICE);
                this.tiltSensor = this.sensorManager.getDefaultSensor(3);
                this.sensorManager.registerListener(this, this.tiltSensor, 1);
            }
            if (this.levels == null) {
                this.levels = new ArrayList<Integer> ();
                int i = 0;
                for (; i <= 10; ++i) {
                    this.levels.add(i);
                }
            }
            // levels always starts at 0, so baseOffset is 0 and the raw roll passes through to
            // applyTilt unchanged.
            this.baseOffset = this.levels.get(0);
        }
    }

    @Override
    public void loadEffects() {
        this.spawnParticles(false);
    }

    @Override
    public void loadEffectsLazily() {
        this.spawnParticles(true);
    }

    /**
     * Drop counts per variant: 2 gives 18+18 large, 72 small, 160 medium; default gives 15+15
     * large, 40 small, 100 medium. Layers and effects are only added here, so calling it twice
     * doubles the drops.
     */
    protected void spawnParticles(boolean animate) {
        int drops_small = 40;
        int drops_medium;
        int drops_large = 36;
        float large_ratio;
        float medium_ratio;

        // Built here as well, because setupSensor fills levels only when animate is true.
        if(this.levels == null) {
            this.levels = new ArrayList<Integer>();
            int i;
            for (i = 0; i <= 10; ++i) {
                this.levels.add(Integer.valueOf(i));
            }
        }
        // Drop counts and scales depend on the variant
        switch (this.variant) {
            case 2:
                drops_medium = 160;
                large_ratio = 0.75f;
                medium_ratio = 1.0f;
                drops_small = 72;
                break;
            case 3:
                drops_medium = 130;
                large_ratio = 0.8f;
                medium_ratio = 1.1f;
                drops_small = 72;
                break;
            default:
                medium_ratio = 0.6f;
                drops_large = 30;
                large_ratio = 0.55f;
                drops_medium = 100;
                break;
        }

        int h = EffectUtils.getScreenHeight(this.context);
        int w = EffectUtils.getScreenWidth(this.context);

        // Half of drops_large uses kind 0; the other half uses kind 7 at 1.5 times the speed
        // (750).
        for (int i = 0; i < drops_large / 2; ++i) {
            RainLayer drops1 = new RainLayer(this.context, 0, large_ratio, medium_ratio, -10);
            int min_x = -drops1.getBitmap().getWidth();
            int min_y = -drops1.getBitmap().getHeight();
            // The span is the screen plus one bitmap size, so a drop can start partly off the
            // right or bottom edge.
            Rect r = this.randomPosition(min_x, w - min_x, min_y, h - min_y);
            drops1.setPosition(r.left, r.top);
            drops1.setZOrder(100);
            drops1.setSpeed(500);
            if (animate) {
                drops1.setStarted(true);
            }

            this.addEffect(4, drops1);
        }
        for(int i = 0;i < drops_large / 2; ++i) {
            RainLayer drops1 = new RainLayer(this.context, 7, large_ratio, medium_ratio, -10);
            int min_x = -drops1.getBitmap().getWidth();
            int min_y = -drops1.getBitmap().getHeight();
            Rect r = this.randomPosition(min_x, w - min_x, min_y, h - min_y);
            drops1.setPosition(r.left, r.top);
            drops1.setZOrder(100);
            drops1.setSpeed((int)(500*1.5f));

            if(animate) {
                drops1.setStarted(true);
            }
            this.addEffect(4, drops1);
        }

        for(int i = 0; i < drops_small; ++i) {
            RainLayer drops2 = new RainLayer(this.context, 1, large_ratio, medium_ratio, -10);
            int min_x = -drops2.getBitmap().getWidth();
            int min_y = -drops2.getBitmap().getHeight();
            Rect r = this.randomPosition(min_x, w - min_x, min_y, h - min_y);
            drops2.setPosition(r.left, r.top);
            drops2.setZOrder(100);
            drops2.setSpeed(250);

            if(animate) {
                drops2.setStarted(true);
            }

            this.addEffect(3, drops2);
        }

        for(int i = 0;i < drops_medium; ++i) {
            RainLayer drops3 = new RainLayer(this.context, 2, large_ratio, medium_ratio, -10);
            int min_x = -drops3.getBitmap().getWidth();
            int min_y = -drops3.getBitmap().getHeight();
            Rect r = this.randomPosition(min_x, w - min_x, min_y, h - min_y);
            drops3.setPosition(r.left, r.top);
            drops3.setZOrder(100);
            drops3.setSpeed(EffectUtils.randomInt(150) + 150);

            if(animate) {
                drops3.setStarted(true);
            }

            // Medium drops each get their own random speed, unlike the fixed speeds of the other
            // two kinds.
            this.addEffect(2, drops3);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(WeatherEffectFactory.isAnimationEnabled()) {
            long now = SystemClock.elapsedRealtime();
            // Handle at most one reading every 50 ms
            if(now - this.lastSensorTime > 50) {
                this.lastSensorTime = now;
                // values[2] of the orientation sensor is roll in degrees, truncated to a whole
                // number.
                int tilt = (int)event.values[2];
                this.applyTilt(this.baseOffset + tilt);
            }
        }
    }

    protected Rect randomPosition(int min_x, int varx, int min_y, int vary) {
        int x = (int)(Math.random() * varx);
        int y = (int)(Math.random() * vary);
        if(x < min_x) {
            x += min_x;
        }
        if(y < min_y) {
            y += min_y;
        }
        Rect r = new Rect();
        r.left = x;
        r.top = y;
        return r;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void clear() {
        super.clear();
        if(this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }

        EffectUtils.clearBitmapCache();
    }

    /**
     * Tilting swaps each drop's bitmap, so this runs at most once per 50 ms through
     * onSensorChanged. Nothing happens until layers exist.
     */
    public void applyTilt(int tilt) {
        if ((this.sortedLayers != null) && (this.effectsByLayer != null)) {
            int arrow = tilt * 3 / 2;
            // If tilt*3/2 exceeds 60 (tilt 41 or more), tilt becomes 60, so z-order peaks at 150.
            // Negative tilt is not limited.
            boolean major_tilt = arrow > 60;
            if (major_tilt) {
                tilt = 60;
            }
            int i = 0;
            while (i < this.sortedLayers.length) {
                ArrayList<WeatherEffect> layer = this.effectsByLayer.get(this.sortedLayers[i]);
                if (layer != null) {
                    int size = layer.size();
                    int j = 0;
                    while (j < size) {
                        WeatherEffect effect = layer.get(j);
                        // Kinds 5 and 6 (storm rain, drops and back hail) keep their z-order and
                        // bitmap; kind 8 hail is still tilted.
                        if ((effect instanceof RainLayer) && ((effect.getKind() != 5) && (effect.getKind() != 6))) {
                            effect.setZOrder(90 + tilt);
                            effect.setVariant(-tilt);
                            effect.refreshBitmap();
                        }
                        j++;
                    }
                }
                i++;
            }
            return;
        }
    }
}
