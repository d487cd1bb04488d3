// Stand-in for the maker's wrist gesture library class com.torsazo.android.gesture.WristGesture (not served anywhere).
package com.torsazo.android.gesture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Detects wrist flicks with the gyroscope and reports them as actions: a fast turn about the
 * watch's z axis is {@link #ACTION_SHAKE} (1), about its x axis {@link #ACTION_FLICK_VERTICAL} (2),
 * about its y axis {@link #ACTION_FLICK_HORIZONTAL} (3).
 */
public class WristGesture implements SensorEventListener {

    public static final int ACTION_SHAKE = 1;
    public static final int ACTION_FLICK_VERTICAL = 2;
    public static final int ACTION_FLICK_HORIZONTAL = 3;

    /** Angular speed (rad/s) a flick must pass. */
    private static final float THRESHOLD = 5f;
    /** Quiet time after a reported flick, so one movement gives one action. */
    private static final long DEBOUNCE_MS = 600;

    public interface Listener {
        void onGesture(int action);
    }

    private Listener listener;
    private long lastGestureTime;

    private WristGesture() {
    }

    /** mode: the gesture set; the stand-in knows one (flicks and shake). */
    public static WristGesture create(int mode) {
        return new WristGesture();
    }

    public void start(Context context, Listener listener) {
        this.listener = listener;
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyro = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyro != null) {
            sm.registerListener(this, gyro, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Listener l = listener;
        if (l == null || event.values == null || event.values.length < 3) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastGestureTime < DEBOUNCE_MS) {
            return;
        }
        float x = Math.abs(event.values[0]);
        float y = Math.abs(event.values[1]);
        float z = Math.abs(event.values[2]);
        float max = Math.max(x, Math.max(y, z));
        if (max < THRESHOLD) {
            return;
        }
        lastGestureTime = now;
        if (max == z) {
            l.onGesture(ACTION_SHAKE);
        } else if (max == x) {
            l.onGesture(ACTION_FLICK_VERTICAL);
        } else {
            l.onGesture(ACTION_FLICK_HORIZONTAL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
