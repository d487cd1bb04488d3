package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectGroup;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.CloudLayer;

/**
 * Three cloud layers positioned as fractions of the screen size, so the layout scales with the
 * display.
 */
public class CloudyDayScene extends EffectGroup {

    public CloudyDayScene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    @Override
    public void loadEffects() {
        float height = EffectUtils.getScreenHeight(context);
        float width = EffectUtils.getScreenWidth(context);

        CloudLayer clouds;
        clouds = new CloudLayer(context, 7, 0.7f);
        clouds.setWrapping(true);
        clouds.setPosition(0 * width, 0.5f * height);
        clouds.setRatio(0.0f);
        clouds.setSpeed(20);
        addEffect(1, clouds);

        clouds = new CloudLayer(context, 7, 0.5f);
        clouds.setWrapping(true);
        // A negative x starts this layer partly off the left edge. On a 400 px wide screen it
        // begins at -32.
        clouds.setPosition(-(0.08f * width), 0.65f * height);
        clouds.setRatio(0.0f);
        clouds.setSpeed(10);
        addEffect(1, clouds);

        clouds = new CloudLayer(context, 7, 0.7f);
        // Only this top layer, at 5% of the height, does not wrap.
        clouds.setWrapping(false);
        clouds.setPosition(-(0.06f * width), 0.05f * height);
        clouds.setSpeed(16);
        clouds.setRatio(0.0f);
        addEffect(0, clouds);
    }

    @Override
    public void loadEffectsLazily() {
        // Lazy and eager loading build the same layers.
        loadEffects();
    }
}
