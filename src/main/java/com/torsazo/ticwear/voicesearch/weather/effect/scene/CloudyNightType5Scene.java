package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.FogLayer;

/**
 * Both load methods are overridden without calling super, so only these five fog layers are added
 * and none of CloudyNightScene's.
 */
public class CloudyNightType5Scene extends CloudyNightScene {

    public CloudyNightType5Scene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    private void addClouds(boolean lazy) {
        float height = EffectUtils.getScreenHeight(context);
        float width = EffectUtils.getScreenWidth(context);

        FogLayer clouds;
        clouds = new FogLayer(context, 1, 1.0f);
        clouds.setPosition(0.6f * width, 0.4f * height);
        clouds.setSpeed(12);
        addEffect(1, clouds);

        clouds = new FogLayer(context, 2, 1.2f);
        clouds.setPosition(0.3f * width, 0.6f * height);
        clouds.setScale(1.0f);
        clouds.setSpeed(16);
        addEffect(2, clouds);

        clouds = new FogLayer(context, 3, 0.8f);
        clouds.setPosition(0.8f * width, 0.6f * height);
        clouds.setScale(1.0f);
        clouds.setSpeed(30);
        addEffect(2, clouds);

        // Same kind and size as the previous layer, placed at 30% of the width and 50% of the
        // height.
        clouds = new FogLayer(context, 3, 0.8f);
        clouds.setPosition(0.3f * width, 0.5f * height);
        clouds.setScale(1.0f);
        clouds.setSpeed(30);
        addEffect(2, clouds);

        clouds = new FogLayer(context, 4, 0.9f);
        clouds.setPosition(0.4f * width, 0.7f * height);
        clouds.setSpeed(10);
        clouds.setScale(1.0f);
        // Only this fog layer sets an explicit alpha. 255 is fully opaque.
        clouds.setLayerAlpha(255);
        addEffect(1, clouds);
    }

    @Override
    public void loadEffects() {
        addClouds(false);
    }

    @Override
    public void loadEffectsLazily() {
        addClouds(true);
    }
}
