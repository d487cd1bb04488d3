/*
 * Relative layout that feeds side-panel touch events through its own touch dispatch and then hands
 * them back to the dispatcher's default path. It also pads its bottom by the system window inset.
 */
package com.torsazo.ticwear.voicesearch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.torsazo.ticwear.view.SidePanelEventDispatcher;

public class HelpView extends RelativeLayout implements SidePanelEventDispatcher{

  public HelpView(Context context) {
    this(context, null);
  }

  public HelpView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchTouchSidePanelEvent(MotionEvent ev, SuperCallback superCall) {
    dispatchTouchEvent(ev);
    // The result of the local dispatch is ignored; only the default path's result is returned.
    return superCall.superDispatchTouchSidePanelEvent(ev);
  }

  @Override
  public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    WindowInsets result = super.onApplyWindowInsets(insets);
    int paddingBottom = result.getSystemWindowInsetBottom();
    // An inset of zero leaves the existing bottom padding untouched.
    if (paddingBottom > 0) {
      setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
    }
    return result;
  }
}
