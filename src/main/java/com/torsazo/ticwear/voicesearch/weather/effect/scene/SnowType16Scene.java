package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Rect;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectGroup;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.CloudLayer;
import com.torsazo.ticwear.voicesearch.weather.effects.StarLayer;

public class SnowType16Scene extends EffectGroup {

    /**
     * Screen size cached for createSprite. addParticles stores it before any sprite is made.
     */
    private float sceneWidth, sceneHeight;

    public SnowType16Scene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    private void addParticles() {
        int width = EffectUtils.getScreenWidth(context);
        int height = EffectUtils.getScreenHeight(context);
        sceneWidth = width;
        sceneHeight = height;
        CloudLayer clouds;
        clouds = new CloudLayer(context, 8, 1.0f);
        clouds.setPosition(10, 0.01f * sceneHeight);
        clouds.setRatio(0.0f);
        clouds.setSpeed(8);
        addEffect(1, clouds);

        clouds = new CloudLayer(context, 7, 1.0f);
        clouds.setPosition(0.8f * sceneWidth, 0.3f * sceneHeight);
        clouds.setRatio(0.0f);
        clouds.setSpeed(15);
        addEffect(1, clouds);

        // Twenty-five StarLayer sprites go in layer 0, each at a random point.
        for (int i =  0; i < 25; i++) {
            addEffect(0, createSprite(0, 0.4f));
        }
    }

    /**
     * Must run after addParticles has stored the scene size. Only the top-left corner of the
     * random rect is used.
     */
    private StarLayer createSprite(int id, float scale) {
        Rect rect = EffectUtils.randomRect((int) sceneWidth, (int) sceneHeight);
        StarLayer sprite = new StarLayer(context, id, scale);
        sprite.setPosition(rect.left, rect.top);
        return sprite;
    }

    @Override
    public void loadEffects() {
        addParticles();
    }

    @Override
    public void loadEffectsLazily() {
        // Both load paths run the same setup.
        addParticles();
    }

}
