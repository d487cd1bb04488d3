package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectGroup;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.CloudLayer;
import com.torsazo.ticwear.voicesearch.weather.effects.SunLayer;

public class FineDayScene extends EffectGroup {

    public FineDayScene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    /**
     * Adds one cloud layer starting at the right edge and a sun centred at 70% of the width and
     * 25% of the height.
     */
    private void addDecorations(boolean lazy) {
        float width = EffectUtils.getScreenWidth(context);
        float height = EffectUtils.getScreenHeight(context);

        CloudLayer base = new CloudLayer(context, 7, 1.0f);
        base.setPosition(width, 0);
        base.setRatio(0.0f);
        base.setSpeed(10);
        addEffect(1, base);

        SunLayer sun = new SunLayer(context, 0, 0.4f);
        float cx = 0.7f * width, cy = 0.25f * height;
        // Shifting by half the bitmap puts the sun's centre on (cx, cy). getWidth() is an int, so
        // odd sizes lose half a pixel. On a 400x400 screen the centre is (280, 100).
        float x = cx - sun.getBitmap().getWidth() / 2, y = cy - sun.getBitmap().getHeight() / 2;
        sun.setPosition(x, y);
        // The pivot equals the centre, so the sun rotates in place.
        sun.setPivot(cx, cy);
        sun.setSpeed(4);
        sun.setRange(180, 0, 60, -30, 360);
        addEffect(0, sun);
    }

    @Override
    public void loadEffects() {
        addDecorations(false);
    }

    @Override
    public void loadEffectsLazily() {
        addDecorations(true);
    }
}
