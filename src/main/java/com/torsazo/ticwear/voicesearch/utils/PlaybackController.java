package com.torsazo.ticwear.voicesearch.utils;

/**
 * A view holder whose swipe feedback can be started, stopped and driven by a level.
 */
public interface PlaybackController {
    void start();

    void stop();

    boolean isActive();

    void setLevel(float level);
}
