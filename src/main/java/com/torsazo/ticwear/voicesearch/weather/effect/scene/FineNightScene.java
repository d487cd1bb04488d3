package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Rect;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectGroup;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.MeteorLayer;
import com.torsazo.ticwear.voicesearch.weather.effects.StarLayer;

public class FineNightScene extends EffectGroup {

    private float sceneWidth, sceneHeight;

    public FineNightScene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    /**
     * Places one large flake at (ratioX, ratioY) of the screen, with a kind-2 sprite over it.
     * frames sets fading on the large flake only. sceneWidth and sceneHeight must already be set.
     */
    private void addSnowflakes(float scale, float ratioX, float ratioY, boolean frames) {
        StarLayer sprite = new StarLayer(context, 4, scale);
        sprite.setSpeed(3);
        float x, y;
        x = sceneWidth * ratioX;
        y = sceneHeight * ratioY;
        float width = sprite.getBitmap().getWidth();
        float height = sprite.getBitmap().getHeight();
        sprite.setPosition(x, y);
        // The pivot is at the bitmap centre, so the flake spins around itself.
        sprite.setPivot(x + width / 2, y + height / 2);
        sprite.setCycleDuration(randomDuration());
        sprite.setFading(frames);
        addEffect(4, sprite);
        sprite = new StarLayer(context, 2, scale);
        // Offsets the second sprite by 5/12 of the flake's size. A 48 px flake shifts it 20 px
        // right and 20 px down.
        sprite.setPosition(x + width * 5 / 12, y + height * 5 / 12);
        addEffect(4, sprite);
    }

    private StarLayer createSprite(int id, float scale) {
        Rect rect = EffectUtils.randomRect((int) sceneWidth, (int) sceneHeight);
        StarLayer sprite = new StarLayer(context, id, scale);
        sprite.setPosition(rect.left, rect.top);
        return sprite;
    }

    /**
     * Like createSprite, but pivoted on its own centre, with speed 6 and a random cycle.
     */
    private StarLayer createCenteredSprite(int id, float scale) {
        Rect rect = EffectUtils.randomRect((int) sceneWidth, (int) sceneHeight);
        StarLayer sprite = new StarLayer(context, id, scale);
        sprite.setPosition(rect.left, rect.top);
        float width = sprite.getBitmap().getWidth();
        float height = sprite.getBitmap().getHeight();
        sprite.setPivot(rect.left + width / 2, rect.top + height / 2);
        sprite.setSpeed(6);
        sprite.setCycleDuration(randomDuration());
        return sprite;
    }

    /**
     * Each step of randomInt adds 100 ms to a 2000 ms base. For example, 7 gives 2700 ms.
     */
    private long randomDuration() {
        return (long) ((EffectUtils.randomInt(20) * 100 + 2000));
    }

    private void addFlakes(boolean lazy) {
        // Must be set before the sprite loops and addSnowflakes, which all read these fields.
        sceneWidth = EffectUtils.getScreenWidth(context);
        sceneHeight = EffectUtils.getScreenHeight(context);
        for (int i = 0; i < 25; i++) {
            addEffect(1, createSprite(0, 0.4f));
        }
        for (int i = 0; i < 25; i++) {
            addEffect(1, createCenteredSprite(0, 0.4f));
        }
        for (int i = 0; i < 25; i++) {
            addEffect(2, createSprite(1, 0.4f));
        }
        for (int i = 0; i < 5; i++) {
            addEffect(2, createCenteredSprite(1, 0.4f));
        }
        for (int i = 0; i < 15; i++) {
            addEffect(3, createSprite(2, 0.4f));
        }
        for (int i = 0; i < 5; i++) {
            addEffect(3, createCenteredSprite(3, 0.4f));
        }
        addSnowflakes(0.15f, 0.13f, 0.24f, true);
        addSnowflakes(0.25f, 0.3f, 0.28f, false);
        addSnowflakes(0.2f, 0.4f, 0.54f, true);
        addSnowflakes(0.15f, 0.77f, 0.73f, true);
        addSnowflakes(0.15f, 0.87f, 0.2f, true);
        // Add meteor
        MeteorLayer meteor = new MeteorLayer(context, 0, 1.0f, 0.5f, 40);
        // Same pattern as randomDuration with a 3000 ms base. For example, 12 gives 4200 ms.
        long duration = (long) ((EffectUtils.randomInt(30) * 100 + 3000));
        meteor.setPosition(sceneWidth * 0.6f, sceneHeight / 6);
        meteor.setZOrder(140);
        meteor.setDuration(duration);
        meteor.setSpeed(1600);
        meteor.setLaunching(false);
        addEffect(5, meteor);
    }

    @Override
    public void loadEffects() {
        addFlakes(false);
    }

    @Override
    public void loadEffectsLazily() {
        addFlakes(true);
    }
}
