/*
 * ExpandView subclass whose only change is scroll detection: canScroll passes its arguments
 * unchanged to WearScreenUtils.canScrollRecursively, so that helper decides whether a drag belongs
 * to a child.
 */
package com.torsazo.ticwear.voicesearch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.wearable.view.ExpandView;
import com.torsazo.wearable.view.WearScreenUtils;

public class StreamView extends ExpandView {

  public StreamView(Context context) {
    super(context);
  }

  public StreamView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StreamView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected boolean canScroll(View v, boolean checkV, float dx, float x, float y) {
    return WearScreenUtils.canScrollRecursively(v, checkV, dx, x, y);
  }
}
