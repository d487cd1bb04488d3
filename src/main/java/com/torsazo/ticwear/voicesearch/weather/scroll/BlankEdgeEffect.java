/*
 * Edge effect whose glow is drawn into a detached canvas, so overscroll shows nothing on screen.
 */
package com.torsazo.ticwear.voicesearch.weather.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * 用于控制滑动越界效果，这里完成透明色的效果
 */
public class BlankEdgeEffect extends EdgeEffect {

  public BlankEdgeEffect(Context context) {
    super(context);
  }

  @Override
  public boolean draw(Canvas canvas) {
    // The return value still tells the caller whether the effect keeps animating.
    return super.draw(new Canvas());
  }
}
