/*
 * Redraws the weather scene every animation frame. Each frame stamps the frame time, takes the
 * effect group for the current weather type from WeatherEffectFactory, and draws it. The loop
 * keeps going only while the view is attached and not paused. Effects are released on detach.
 */
package com.torsazo.ticwear.voicesearch.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.ticwear.voicesearch.weather.effect2.EffectGroup;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffectFactory;

/**
 * Draws the animated scene of the current weather type (WeatherEffectFactory.obtainEffect) frame
 * after frame while attached and not paused.
 */
public class SceneView extends View {

    private boolean paused;

    public SceneView(Context context) {
        this(context, null);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the effects' base time when the view is built; frame times are later taken on the
        // same uptime clock.
        EffectUtils.setBaseTime(SystemClock.uptimeMillis());
    }

    public void pauseScene() {
        paused = true;
    }

    public void resumeScene() {
        // The loop is only posted again if it had stopped for a pause.
        if (paused) {
            paused = false;
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        EffectUtils.setFrameTime(SystemClock.uptimeMillis());
        EffectGroup scene = WeatherEffectFactory.obtainEffect(getContext(),
                WeatherEffectFactory.getWeatherType());
        scene.drawAll(canvas);
        // Not posting here ends the loop; resumeScene restarts it.
        if (!paused && isAttachedToWindow()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WeatherEffectFactory.releaseEffects();
    }
}
