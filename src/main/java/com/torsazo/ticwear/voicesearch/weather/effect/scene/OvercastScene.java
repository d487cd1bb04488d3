package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectGroup;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.CloudLayer;

public class OvercastScene extends EffectGroup
{
    public OvercastScene(Context context, boolean animate)
    {
        super(context, animate);
    }

    /**
     * The update flag is not read, so both load paths build the same two wrapping cloud layers:
     * kind 10 at 30% of screen height in layer 3, and kind 11 at the top edge in layer 4.
     */
    private void spawnParticles(boolean update)
    {
        int h = EffectUtils.getScreenHeight(context);
        int w = EffectUtils.getScreenWidth(context);

        float baseX = w * 0.01F;
        float baseY = h * 0.3F;
        CloudLayer cl = new CloudLayer(context, 10, 1.0F);
        cl.setPosition(baseX, baseY);
        cl.setRatio(6);
        cl.setWrapping(true);
        addEffect(3, cl);
        CloudLayer cl2 = new CloudLayer(context, 11, 1.0F);
        cl2.setPosition(w * 0.4F, 0.0F);
        cl2.setRatio(9);
        cl2.setWrapping(true);
        addEffect(4, cl2);
    }

    @Override
    public void loadEffects()
    {
        spawnParticles(false);
    }

    @Override
    public void loadEffectsLazily()
    {
        spawnParticles(true);
    }
}
