package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;
import com.torsazo.ticwear.voicesearch.weather.effects.RainLayer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rain that builds up and fades out: while pulsing, only a share of each layer is drawn.
 */
public class RainType4Scene extends RainVariantScene
{
    private ArrayList<Integer> levels2;
    private boolean pulsing;
    private long lastPhase = 0;
    private boolean rising = true;
    private int level = 0;
    private int visibleLevel = 0;
    private long startTime;
    private long now;
    private long elapsed;
    private long step;
    private long phase;
    private int[] sortedKeys = null;


    public RainType4Scene(Context ctx, boolean flag)
    {
        super(ctx, flag);
        // Set after super(), which already registered the tilt sensor when flag and animations are
        // enabled.
        pulsing = flag;
    }

    @Override
    public void drawAll(Canvas canvas)
    {
        int i;
        // Layer keys are read and sorted once, on the first draw. A layer added later is never
        // drawn, and applyTilt does nothing before the first draw.
        if (sortedKeys == null)
        {
            Object[] sa = effectsByLayer.keySet().toArray();
            Arrays.sort(sa);
            sortedKeys = new int[sa.length];
            for (i = 0; i < sa.length; i++)
                sortedKeys[i] = ((Integer)sa[i]).intValue();

        }

        if (pulsing)
        {
            // Every 500 ms the visible share of each layer moves one tenth up or down
            startTime = EffectUtils.getBaseTime();
            now = EffectUtils.getFrameTime();
            elapsed = now - startTime;
            step = elapsed / 500L;
            // phase flips every 500 ms, so level moves one step per flip. It climbs 0 to 10 and
            // back, a full cycle of 20 steps (10 s).
            phase = step % 2L;
            if (lastPhase != phase)
            {
                lastPhase = phase;
                if (!rising)
                {
                    level--;
                    visibleLevel = level;
                } else
                {
                    level++;
                    visibleLevel = level;
                }
                if (level >= 10)
                    rising = false;
                if (level <= 0)
                    rising = true;
            }
            i = 0;
            while (i < sortedKeys.length)
            {
                ArrayList<WeatherEffect> arraylist = effectsByLayer.get(sortedKeys[i]);
                // Integer division: 50 drops give 5 per level and 120 give 12 per level. A layer
                // with fewer than 10 effects draws nothing while pulsing.
                for (int j = 0; j < (arraylist.size() / 10) * visibleLevel; j++)
                    arraylist.get(j).draw(canvas);

                i++;
            }
        } else
        {
            for (i = 0; i < sortedKeys.length; i++)
            {
                ArrayList<WeatherEffect> arraylist = effectsByLayer.get(sortedKeys[i]);
                for (int k = 0; k < arraylist.size(); k++)
                    arraylist.get(k).draw(canvas);

            }

        }
    }

    @Override
    protected void spawnParticles(boolean isEffectAdded)
    {
        if (levels2 == null)
        {
            levels2 = new ArrayList<>();
            for (int i = 0; i <= 10; i++)
                levels2.add(Integer.valueOf(i));

        }
        EffectUtils.randomInt(21);
        levels2.get(0).intValue();
        int height = EffectUtils.getScreenHeight(context);
        int width = EffectUtils.getScreenWidth(context);
        // Fixed counts of 50 large, 100 small and 120 drizzle, so every layer size divides by 10
        // with no drops left undrawn at level 10.
        for (int j = 0; j < 50; j++)
        {
            RainLayer largeDrop = new RainLayer(context, 0, 1.1F, 1.2F, -10);
            int minX = -largeDrop.getBitmap().getWidth();
            int minY = -largeDrop.getBitmap().getHeight();
            Rect rect = randomPosition(minX, width - minX, minY, height - minY);
            largeDrop.setPosition(rect.left, rect.top);
            largeDrop.setZOrder(99);
            largeDrop.setSpeed(600);
            if (isEffectAdded)
                largeDrop.setStarted(true);
            addEffect(4,largeDrop);
        }

        for (int j = 0; j < 100; j++)
        {
            RainLayer smallDrop = new RainLayer(context, 1, 1.1F, 1.2F, -10);
            int minX = -smallDrop.getBitmap().getWidth();
            int minY = -smallDrop.getBitmap().getHeight();
            Rect rect = randomPosition(minX, width - minX, minY, height - minY);
            smallDrop.setPosition(rect.left, rect.top);
            smallDrop.setZOrder(99);
            smallDrop.setSpeed(300);
            if (isEffectAdded)
                smallDrop.setStarted(true);
            addEffect(3,smallDrop);
        }

        for (int j = 0; j < 120; j++)
        {
            RainLayer drizzle = new RainLayer(context, 2, 1.1F, 1.2F, -10);
            int minX = -drizzle.getBitmap().getWidth();
            int minY = -drizzle.getBitmap().getHeight();
            Rect rect = randomPosition(minX, width - minX, minY, height - minY);
            drizzle.setPosition(rect.left, rect.top);
            drizzle.setZOrder(99);
            drizzle.setSpeed(EffectUtils.randomInt(150) + 150);
            if (isEffectAdded)
                drizzle.setStarted(true);
            addEffect(2,drizzle);
        }

    }

    /**
     * Unlike RainVariantScene, the tilt is not limited, and it uses the cached sortedKeys instead of
     * sortedLayers.
     */
    @Override
    public void applyTilt(int i)
    {
        if (sortedKeys != null && effectsByLayer != null)
        {
            for (int j = 0; sortedKeys != null && effectsByLayer != null && j < sortedKeys.length; j++)
            {
                ArrayList<WeatherEffect> arraylist = effectsByLayer.get(sortedKeys[j]);
                if (arraylist != null)
                {
                    int k = arraylist.size();
                    for (int l = 0; l < k; l++)
                    {
                        WeatherEffect weathereffect = arraylist.get(l);
                        if ((weathereffect instanceof RainLayer) && weathereffect.getKind() != 5 && weathereffect.getKind() != 6)
                        {
                            weathereffect.setZOrder(90 + i);
                            weathereffect.setVariant(-i);
                            weathereffect.refreshBitmap();
                        }
                    }

                }
            }
            return;
        }
    }
}
