package com.torsazo.ticwear.voicesearch.utils;

/**
 * Receives an integer value change (e.g. the position of a swiped item).
 */
public interface ValueListener {
    void onChanged(int value);
}
