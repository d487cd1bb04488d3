package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectGroup;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.FogLayer;

/**
 * Two fog layers. A subclass that overrides loadEffects replaces them rather than adding to them.
 */
public class CloudyNightScene extends EffectGroup {

    public CloudyNightScene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    @Override
    public void loadEffects() {
        float height = EffectUtils.getScreenHeight(context);
        float width = EffectUtils.getScreenWidth(context);

        FogLayer clouds;
        clouds = new FogLayer(context, 1, 1.8f);
        clouds.setPosition(0.9f * width, 0.5f * height);
        clouds.setSpeed(10);
        addEffect(1, clouds);

        clouds = new FogLayer(context, 2, 1.5f);
        // A fixed 10 px offset, unlike the other positions, which scale with the screen.
        clouds.setPosition(10, 0.5f * height);
        clouds.setScale(1.0f);
        clouds.setSpeed(16);
        addEffect(2, clouds);
    }

    @Override
    public void loadEffectsLazily() {
        // Lazy and eager loading add the same layers.
        loadEffects();
    }
}
