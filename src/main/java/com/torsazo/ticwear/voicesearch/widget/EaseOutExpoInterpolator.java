/*
 * Exponential ease-out curve, 1 - 2^(-10 * input), forced to exactly 1 at input 1.
 */
package com.torsazo.ticwear.voicesearch.widget;

import android.animation.TimeInterpolator;

public class EaseOutExpoInterpolator implements TimeInterpolator {

  @Override
  public float getInterpolation(float input) {
    return (input == 1) ? 1 : (-(float) Math.pow(2, -10 * input) + 1);
  }
}
