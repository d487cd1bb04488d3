/*
 * Root layout that routes touches between the stream and mic views, which are found by id in
 * onFinishInflate; that method must run before any touch arrives. While the stream is collapsed, a
 * SwipeExpandHandler registered with the stream may intercept and consume gestures. While it is
 * expanded, dispatchTouchEvent splits each gesture. A press on the mic stays with the mic until
 * vertical travel passes the touch slop; after that the stream gets the rest of the gesture.
 * micTouched, streamDragging and lastTouchY carry this state between events and are reset at each
 * down.
 */
package com.torsazo.ticwear.voicesearch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.wearable.view.SwipeExpandHandler;
import com.torsazo.wearable.view.WearScreenUtils;

public class VoiceLayout extends RelativeLayout {

  private StreamView streamView;
  private MicView micView;
  private SwipeExpandHandler touchHelper;

  private int touchSlop;
  private boolean micTouched = false;
  private boolean streamDragging = false;
  private float lastTouchY;
  private boolean streamVisible = true;

  public VoiceLayout(Context context) {
    this(context, null);
  }

  public VoiceLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public VoiceLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void setStreamVisible(boolean streamVisible) {
    this.streamVisible = streamVisible;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    streamView = (StreamView) findViewById(R.id.voice_stream);
    micView = (MicView) findViewById(R.id.mic_view);

    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    touchHelper = new SwipeExpandHandler(getContext());
    touchHelper.addExpandView(streamView);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean result;
    int action = ev.getAction();
    if (streamView.isExpanded()) {
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          micTouched = false;
          streamDragging = false;
          // Screen Y of the down, truncated to int; each move measures vertical travel from it.
          lastTouchY = (int) ev.getRawY();
          if (isTouchInside(micView, ev)) {
            micTouched = true;
            // Down events of unknown source are not forwarded to the mic but are still reported as
            // handled.
            if (ev.getSource() != InputDevice.SOURCE_UNKNOWN) {
              micView.dispatchTouchEvent(ev);
            }
            result = true;
          } else {
            // The stream receives the down directly as well as through normal dispatch.
            streamView.dispatchTouchEvent(ev);
            result = super.dispatchTouchEvent(ev);
          }
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          // Once a drag has taken over, the closing event goes only to the stream.
          if (streamDragging) {
            streamView.dispatchTouchEvent(ev);
          } else if (micTouched && ev.getSource() != InputDevice.SOURCE_UNKNOWN) {
            micView.dispatchTouchEvent(ev);
          } else {
            // This path skips the state reset below; the next down clears it.
            result = super.dispatchTouchEvent(ev);
            break;
          }
          result = true;
          micTouched = false;
          lastTouchY = 0;
          streamDragging = false;
          break;
        case MotionEvent.ACTION_MOVE:
          if (micTouched) {
            if (streamDragging) {
              streamView.dispatchTouchEvent(ev);
              result = true;
            } else if (Math.abs(ev.getRawY() - lastTouchY) > touchSlop) {
              streamDragging = true;
              streamView.dispatchTouchEvent(ev);
              result = true;
            } else {
              // Below the slop, moves go through normal dispatch, not to the mic.
              result = super.dispatchTouchEvent(ev);
            }
          } else {
            result = super.dispatchTouchEvent(ev);
          }
          break;
        default:
          // Any other action is consumed without being dispatched.
          result = true;
          break;
      }
    } else {
      // While collapsed, only a down of unknown source inside the mic is swallowed; every other
      // event dispatches normally.
      if (ev.getSource() != InputDevice.SOURCE_UNKNOWN || action != MotionEvent.ACTION_DOWN
              || !isTouchInside(micView, ev)) {
        result = super.dispatchTouchEvent(ev);
      } else {
        result = true;
      }
    }

    return result;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Always returning true keeps the rest of the gesture coming to this layout.
    if (streamVisible && !streamView.isExpanded()) {
      touchHelper.onTouchEvent(event);
    }
    return true;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Once the handler claims a gesture, its remaining events arrive at onTouchEvent.
    if (streamVisible && !streamView.isExpanded()
            && touchHelper.onTouchEvent(ev)) {
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }

  private boolean isTouchInside(View view, MotionEvent ev) {
    int[] loc = new int[2];
    view.getLocationOnScreen(loc);
    int left = loc[0];
    int top = loc[1];
    // Screen coordinates, with the edges counted as inside.
    return !(ev.getRawX() < left || ev.getRawX() > left + view.getWidth()
            || ev.getRawY() < top || ev.getRawY() > top + view.getHeight());
  }

  @Override
  public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    WindowInsets result = super.onApplyWindowInsets(insets);
    int paddingBottom = result.getSystemWindowInsetBottom();
    if (paddingBottom > 0) {
      // Lifts the mic above the bottom inset. The stream's bottom padding becomes a fixed 8 dp,
      // while its other sides copy this layout's padding.
      LayoutParams params = (LayoutParams) micView.getLayoutParams();
      params.bottomMargin = paddingBottom;

      int padding = WearScreenUtils.dpToPx(getContext(), 8f);
      streamView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
    }
    return result;
  }

  @Override
  public boolean canScrollVertically(int direction) {
    if (!streamVisible) {
      return super.canScrollVertically(direction);
    }

    // With the stream shown, upward checks (direction <= 0) always return true. Downward checks
    // return true when the stream is expanded or the superclass can scroll.
    return direction > 0 ? streamView.isExpanded() || super.canScrollVertically(direction) : true;
  }
}
