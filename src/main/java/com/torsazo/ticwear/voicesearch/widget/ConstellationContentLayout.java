/*
 * Relative layout that ignores the height its parent offers and always measures itself at exactly
 * 90% of the screen height reported by VoiceSearchUtils.getScreenSize. Width is handled by
 * RelativeLayout as usual.
 */
package com.torsazo.ticwear.voicesearch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class ConstellationContentLayout extends RelativeLayout {

  public ConstellationContentLayout(Context context) {
    super(context);
  }

  public ConstellationContentLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ConstellationContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ConstellationContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Example: a screen 400 px tall gives 360; the cast truncates any fraction.
    int paddingHeight = (int) (VoiceSearchUtils.getScreenSize(getContext()).y * 0.9);
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(paddingHeight, MeasureSpec.EXACTLY));
  }
}
