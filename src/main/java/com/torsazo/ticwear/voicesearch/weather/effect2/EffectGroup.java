/*
 * Holds a scene's drawable effects grouped by integer layer and draws them in ascending layer
 * order, each layer's effects in insertion order. Subclasses fill the groups through addEffect
 * from loadEffects or loadEffectsLazily, which the constructors call. drawAll sorts the layer keys
 * once and caches them until clear empties everything.
 */
package com.torsazo.ticwear.voicesearch.weather.effect2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class EffectGroup {
    @SuppressLint("UseSparseArrays")
    protected HashMap<Integer, ArrayList<WeatherEffect>> effectsByLayer
            = new HashMap<Integer, ArrayList<WeatherEffect>>();
    /**
     * Cached ascending layer keys; a layer first added after drawAll has run is not drawn until
     * clear resets this to null.
     */
    protected int[] sortedLayers = null;
    protected Context context;
    protected boolean preload = false;
    protected int variant;

    public static final String TAG = "com.torsazo.ticwear.voicesearch.weather.a.e";

    public EffectGroup(Context context, boolean preload) {
        this.context = context;
        this.preload = preload;
        // Loading runs inside the constructor, so it executes before any subclass field
        // initializers.
        if (preload) {
            loadEffects();
        } else {
            loadEffectsLazily();
        }
    }

    public EffectGroup(Context context, boolean preload, int variant) {
        this.context = context;
        this.preload = preload;
        // variant is assigned before loading so the subclass load methods can read it.
        this.variant = variant;
        if (preload) {
            loadEffects();
        } else {
            loadEffectsLazily();
        }
    }

    abstract public void loadEffects();

    abstract public void loadEffectsLazily();

    public void addEffect(int order, WeatherEffect effect) {
        ArrayList<WeatherEffect> list = effectsByLayer.get(order);
        if (list == null) {
            list = new ArrayList<WeatherEffect>();
            effectsByLayer.put(order, list);
        }
        list.add(effect);
    }

    public void drawAll(Canvas c) {
        if (sortedLayers == null) {
            // The layer keys are sorted and unboxed once, e.g. keys {5, 1, 3} give the draw order
            // 1, 3, 5.
            Integer[] segs = new Integer[effectsByLayer.size()];
            segs = effectsByLayer.keySet().toArray(segs);
            Arrays.sort(segs);

            sortedLayers = new int[segs.length];
            for (int i = 0; i < segs.length; i++) {
                sortedLayers[i] = segs[i];
            }
        }
        ArrayList<WeatherEffect> list;
        for (int i = 0; i < sortedLayers.length; i++) {
            list = effectsByLayer.get(sortedLayers[i]);
            if (list != null) {
                int size = list.size();
                for (int j = 0; j < size; j++) {
                    list.get(j).draw(c);
                }
            }
        }
    }

    public void clear() {
        sortedLayers = null;
        effectsByLayer.clear();
    }

}
