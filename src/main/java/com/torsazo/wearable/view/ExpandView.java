/*
 * Slides this FrameLayout in from the edge named by its layout_gravity (exactly LEFT, RIGHT, TOP
 * or BOTTOM) by changing its own translation: 0 shows it, and about its own width or height hides
 * it. Drags that go the panel's way are intercepted, move it through updateTranslation, and on
 * release call settle, which asks shouldToggle for the target and animates there through
 * setViewTranslation. The field expanded holds the target and wasExpanded the state last reported,
 * so notifyStateChanged fires only on a real change. While an animation runs, interactive is false
 * and touches, expand, collapse and settle are ignored.
 */
package com.torsazo.wearable.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

@SuppressLint({"RtlHardcoded", "ClickableViewAccessibility"})
public class ExpandView extends FrameLayout implements View.OnLayoutChangeListener {

    // Callbacks from notifyExpanded, notifyCollapsed and notifyProgress; onProgress gets 1 when
    // fully shown, e.g. a bottom panel 200 high at translationY 50 reports 1 - 50/200 = 0.75.
    public interface ExpandListener {

      void onExpanded(View view);

      void onProgress(View view, float extent);

      void onCollapsed(View view);
    }

    // Compared with ==, so a combined value such as bottom|center matches no branch and the panel
    // neither moves nor detects edges.
    protected int gravity;
    private static final int[] GRAVITY_ATTRS =
            new int[]{android.R.attr.layout_gravity};

    private ExpandListener expandListener;
    private int touchSlop;
    private int screenWidth;
    private int edgeSize;

    private VelocityTracker velocityTracker;
    private float minVelocity;
    private float downX;
    private float downY;
    // TRACK means this view, not a child, is moving itself with the finger; IDLE makes
    // onTouchEvent ignore moves and skip settling on release.
    private int dragState = DRAG_STATE_IDLE;
    // For LEFT or RIGHT panels this lifts the clamp in updateTranslation and lets settle throw a
    // collapsing panel off to whichever side it was dragged toward.
    private boolean horizontalReverseExit;

    private static final int DRAG_STATE_IDLE = 0;
    private static final int DRAG_STATE_TRACK = 1;
    // wasExpanded is what isExpanded returns and only changes in notifyStateChanged, so during an
    // animation it still holds the previous state.
    private boolean wasExpanded = false;
    private boolean expanded = false;
    private boolean interactive = true;

    public ExpandView(Context context) {
      this(context, null);
    }

    public ExpandView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
    }

    public ExpandView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      // The array holds one attribute, so index 0 is layout_gravity; without one, NO_GRAVITY
      // leaves every movement branch inert.
      final TypedArray typedArray = context.obtainStyledAttributes(attrs, GRAVITY_ATTRS);
      this.gravity = typedArray.getInt(0, Gravity.NO_GRAVITY);
      typedArray.recycle();

      final ViewConfiguration vc = ViewConfiguration.get(getContext());
      touchSlop = vc.getScaledTouchSlop();
      final float density = context.getResources().getDisplayMetrics().density;
      screenWidth = context.getResources().getDisplayMetrics().widthPixels;

      // Converts dp to pixels; at density 2.0 the edge is 60 px and the fling threshold 3000.
      edgeSize = (int) (EXPAND_EDGE_SIZE_IN_DP * density);
      minVelocity = EXPAND_MIN_FLING_VELOCITY_IN_DP * density;

      // Used once: onLayoutChange moves the panel to its collapsed spot on the first layout, then
      // removes itself.
      addOnLayoutChangeListener(this);
    }

    // When false, onInterceptTouchEvent takes every gesture from the children and onTouchEvent
    // declines it, so neither side handles it.
    private boolean canTouch = true;

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    private static final float EXPAND_MIN_FLING_VELOCITY_IN_DP = 1500;
    private static final float EXPAND_EDGE_SIZE_IN_DP = 30;

    public float getExpandMinVelocity() {
      return minVelocity;
    }

    public int getGravity() {
      return this.gravity;
    }

    // Used by expand(true) and settle; collapse uses its own 500 ms.
    public long getExpandAnimationDuration() {
      return 200;
    }

    // Fraction of the panel's size that must already be showing for a release in the collapsed
    // state to expand it.
    public float getExpandThreshold() {
      return 0.5f;
    }

    public void setExpandListener(ExpandListener listener) {
      expandListener = listener;
    }

    public void setHorizontalReverseExit(final boolean reverse) {
      horizontalReverseExit = reverse;
    }

    private final Animator.AnimatorListener alphaListener =
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                if (!expanded) {
                  setViewTranslation(getInitialTranslation());
                }
                notifyStateChanged();
                setAlpha(1f);
                interactive = true;
              }

              @Override
              public void onAnimationCancel(Animator animation) {
                if (!expanded) {
                  setViewTranslation(getInitialTranslation());
                }
                setAlpha(1f);
                interactive = true;
              }
            };

    // Attached to each animator from animateTranslation. A collapsed end snaps to the exact hidden
    // position, which matters after a reverse exit that animated to plus or minus the width; then
    // state is reported and touches resume.
    private final Animator.AnimatorListener translationListener =
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                if (!expanded) {
                  setViewTranslation(getInitialTranslation());
                }
                notifyStateChanged();
                interactive = true;
              }

              @Override
              public void onAnimationCancel(Animator animation) {
                if (!expanded) {
                  setViewTranslation(getInitialTranslation());
                }
                notifyStateChanged();
                interactive = true;
              }
            };


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
      final int action = ev.getAction();

      // Resetting on DOWN drops a tracker and drag state left over from an earlier gesture.
      if (action == MotionEvent.ACTION_DOWN) {
        resetTouch();
      }

      if (!canTouch) {
          return true;
      }

      if (velocityTracker == null) {
        velocityTracker = VelocityTracker.obtain();
      }
      velocityTracker.addMovement(ev);

      switch (action) {
        case MotionEvent.ACTION_DOWN: {
          final float x = ev.getRawX();
          final float y = ev.getRawY();
          downX = x;
          downY = y;
          break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
          // Settles even after a plain tap; if nothing moved, animateTranslation finds the panel
          // already at its target and only re-reports an unchanged state.
          settle(0, 0, horizontalReverseExit);
          resetTouch();
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          final float dy = ev.getRawY() - downY;
          final float dx = ev.getRawX() - downX;
          final float xpos = ev.getX();
          final float ypos = ev.getY();

          // if the target process its own scroll event
          // eg. webview
          if (dy != 0 && canScroll(this, false, dy, xpos, ypos)) {
            return false;
          }

          // a bottom-gravity view may refuse vertical drags
          if (gravity == Gravity.BOTTOM &&
                  Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0) {
              if (!canDragDown()) {
                return false;
              }
            } else {
              if (!canDragUp()) {
                return false;
              }
            }
          }

          // A mostly vertical move past the touch slop on a TOP or BOTTOM panel is taken over; the
          // down point is moved here so later moves in onTouchEvent apply only the new distance.
          if ((gravity == Gravity.TOP || gravity == Gravity.BOTTOM) &&
                  (Math.abs(dy) > Math.abs(dx)) &&
                  (Math.abs(dy) > touchSlop)) {
            downY = ev.getRawY();
            downX = ev.getRawX();
            updateTranslation(dx, dy, horizontalReverseExit);
            dragState = DRAG_STATE_TRACK;
            return true;
          }

          if ((gravity == Gravity.LEFT || gravity == Gravity.RIGHT) &&
                  (Math.abs(dx) > Math.abs(dy)) &&
                  (Math.abs(dx) > touchSlop)) {
            downY = ev.getRawY();
            downX = ev.getRawX();
            updateTranslation(dx, dy, horizontalReverseExit);
            dragState = DRAG_STATE_TRACK;
            return true;
          }

          break;
        }
      }
      return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      // During an animation every event is swallowed without moving the panel.
      if (!interactive) return true;
      final int action = ev.getAction();

      if (MotionEvent.ACTION_DOWN == action) {
        resetTouch();
      }

      if (!canTouch) {
          return false;
      }

      if (velocityTracker == null) {
        velocityTracker = VelocityTracker.obtain();
      }
      velocityTracker.addMovement(ev);

      switch (action) {
        case MotionEvent.ACTION_DOWN: {
          final float x = ev.getRawX();
          final float y = ev.getRawY();
          downX = x;
          downY = y;

          // Reached only when no child took the DOWN; claiming it starts tracking, otherwise super
          // handles it.
          if (isInEdgeArea((int) x, (int) y)) {
            dragState = DRAG_STATE_TRACK;
            return true;
          } else {
            dragState = DRAG_STATE_IDLE;
          }
          break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
          if (dragState != DRAG_STATE_IDLE) {
            settle(0, 0, horizontalReverseExit);
          }
          resetTouch();
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          if (dragState == DRAG_STATE_TRACK) {
            final float dy = ev.getRawY() - downY;
            final float dx = ev.getRawX() - downX;

            // Moving the reference point each event makes dx and dy per-event steps, which
            // updateTranslation adds to the current translation.
            downY = ev.getRawY();
            downX = ev.getRawX();

            // a bottom-gravity view may refuse vertical drags
            if (gravity == Gravity.BOTTOM &&
                    Math.abs(dy) > Math.abs(dx)) {
              if (dy > 0) {
                if (!canDragDown()) {
                  // Dropping to IDLE also means the coming UP will not call settle, so the panel
                  // stays where the drag left it.
                  dragState = DRAG_STATE_IDLE;
                  return false;
                }
              } else {
                if (!canDragUp()) {
                  dragState = DRAG_STATE_IDLE;
                  return false;
                }
              }
            }

            updateTranslation(dx, dy, horizontalReverseExit);
            return true;
          }
          break;
        }
      }
      // Always returning true keeps later events of this gesture coming here, whatever super
      // decides.
      super.onTouchEvent(ev);
      return true;
    }

    // Hooks consulted only for BOTTOM panels on mostly vertical moves; returning false refuses
    // that direction.
    public boolean canDragUp() {
      return true;
    }

    public boolean canDragDown() {
      return true;
    }

    /*
      Use this function to judge if the content under this gesture point
      should process event consumed itself( such as webview, listview).
      If true, the expand view would not handle this event.
    */
    protected boolean canScroll(View v, boolean checkV, float dy, float x, float y) {
      return false;
    }

    public boolean isInteractive() {
      return interactive;
    }

    //reverseExit is just for horizontal views (e.g. left/right drawers)
    public void updateTranslation(float dx, float dy, boolean reverseExit) {
      if (!interactive) return;

      if (gravity == Gravity.LEFT) {
        int tx = (int) (getTranslationX() + dx);
        setTranslationX(reverseExit ? tx :
          clamp(tx, getLeftCollapsedWidth(), 0));

      } else if (gravity == Gravity.RIGHT) {
        int tx = (int) (getTranslationX() + dx);
        setTranslationX(reverseExit ? tx :
          clamp(tx, 0, getWidth()));

      } else if (gravity == Gravity.TOP) {
        int ty = (int) (getTranslationY() + dy);
        setTranslationY(clamp(ty, getTopCollapsedHeight(), 0));

      } else if (gravity == Gravity.BOTTOM) {
        int ty = (int) (getTranslationY() + dy);
        setTranslationY(clamp(ty, 0, getHeight()));
      }
        notifyProgress();
    }

    // Assumes min <= max; otherwise max wins, e.g. clamp(5, 6, 3) returns 3.
    public static int clamp(int value, int min, int max) {
      return Math.min(max, Math.max(min, value));
    }

    // Gets raw screen coordinates from onTouchEvent; TOP and BOTTOM test y, LEFT and RIGHT test x,
    // and any other gravity returns false.
    private boolean isInEdgeArea(int x, int y) {
      if (gravity == Gravity.NO_GRAVITY) {
        return false;
      } else if ((y > getBottom() - screenWidth && gravity == Gravity.TOP) ||
              (y < getTop() + screenWidth && gravity == Gravity.BOTTOM) ||
              (x > getRight() - screenWidth && gravity == Gravity.LEFT) ||
              (x < getLeft() + screenWidth && gravity == Gravity.RIGHT)) {
        return true;
      } else {
        return false;
      }
    }

    public void expand(boolean animate) {
      // Calls made while an animation runs are dropped, not queued.
      if (!interactive) return;

      expanded = true;
      if (animate) {
        animateTranslation(getExpandAnimationDuration(), false);
      } else {
        // Without animation the jump and the state report happen at once.
        if (getCurrentTranslation() != 0) {
          setViewTranslation(0);
        }
        notifyStateChanged();
      }
    }

    public void collapse(boolean animate) {
      collapseWithDuration(animate, 500);
    }

    protected void collapseWithDuration(boolean animate, long duration) {
      if (!interactive) return;

      // Before the first measure the height is 0 and the call returns without touching expanded;
      // this holds for horizontal panels too.
      if (getHeight() <= 0) {
        return;
      }

      expanded = false;
      if (animate) {
        animateTranslation(duration, false);
      } else {
        float translation = getInitialTranslation();
        if (getCurrentTranslation() != translation) {
          setViewTranslation(translation);
        }
        notifyStateChanged();
      }
    }

    public void settle(float vx, float vy, boolean reverseExit) {
      if (!interactive) return;

      // Chooses the target from position and velocity; reverseExit reaches animateTranslation as
      // toPrev so a horizontal exit can leave toward either side.
      expanded = shouldToggle(vx, vy, reverseExit);
      animateTranslation(getExpandAnimationDuration(), reverseExit);
    }

    public void onStateSettled() {
    }

    // ObjectAnimator drives the viewTranslation property through setViewTranslation, so every
    // frame also reports progress.
    private void animateTranslation(long duration, boolean toPrev) {
      final float value = getCurrentTranslation();
      final float endValue;
      if (expanded) {
        endValue = 0;
      } else {
        endValue = getInitialTranslation();
      }
      // When exiting in reverse, the end is +width if the panel sits past a quarter width, else
      // -width; with width 300, 100 goes to 300 and 20 to -300.
      final float finalEndValue = toPrev && !expanded ?
              (value > getWidth() * 0.25f ? getWidth() : -getWidth()) : endValue;
      if (value != finalEndValue) {
        // Stays false until translationListener restores it at end or cancel.
        interactive = false;
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(this, "viewTranslation", value, finalEndValue);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(translationListener);
        animator.start();
      } else {
        notifyStateChanged();
      }
    }

    private void notifyStateChanged() {
      // Repeated expand or collapse calls report only the first transition.
      if (expanded != wasExpanded) {
        wasExpanded = expanded;
        if (wasExpanded) {
          notifyExpanded();
        } else {
          notifyCollapsed();
        }
      }
    }

    // Public because ObjectAnimator looks it up by name; other gravities change nothing but still
    // report progress.
    public void setViewTranslation(float value) {
      if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
        setTranslationX(value);
      } else if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
        setTranslationY(value);
      }
      notifyProgress();
    }

    private float getCurrentTranslation() {
      if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
        return getTranslationX();
      } else if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
        return getTranslationY();
      } else {
        return 0;
      }
    }

    // LEFT and TOP hide one extra pixel past their size; a panel 300 wide rests at -301 on the
    // left, 300 on the right.
    private float getInitialTranslation() {
      if (gravity == Gravity.LEFT) {
        return getLeftCollapsedWidth();
      } else if (gravity == Gravity.RIGHT) {
        return getWidth();
      } else if (gravity == Gravity.TOP) {
        return getTopCollapsedHeight();
      } else if (gravity == Gravity.BOTTOM) {
        return getHeight();
      }
      return 0;
    }

    private int getTopCollapsedHeight() {
      return -getHeight() - 1;
    }

    private int getLeftCollapsedWidth() {
      return -getWidth() - 1;
    }

    // Returns the new expanded target. Collapsed: expands once more than the threshold shows, e.g.
    // BOTTOM 400 high at 150 < 200, or on a fling toward opening above the minimum velocity.
    // Expanded: stays if moved less than a quarter, e.g. 90 < 100; at 150 with no velocity it
    // collapses.
    private boolean shouldToggle(float vx, float vy, boolean reverseExit) {
      if (!wasExpanded) {
        if ((gravity == Gravity.LEFT &&
                    (getTranslationX() > -getWidth() * getExpandThreshold())) ||
                (gravity == Gravity.RIGHT &&
                    (getTranslationX() < getWidth() * getExpandThreshold())) ||
                (gravity == Gravity.BOTTOM &&
                    (getTranslationY() < getHeight() * getExpandThreshold())) ||
                (gravity == Gravity.TOP &&
                    (getTranslationY() > -getHeight() * getExpandThreshold()))) {
              return true;
        }

        if (vx != 0 || vy != 0) {
          if (gravity == Gravity.LEFT &&
                  vx > getExpandMinVelocity()) {
            return true;
          }

          if (gravity == Gravity.RIGHT &&
                  vx < 0 &&
                  Math.abs(vx) > getExpandMinVelocity()) {
            return true;
          }

          if (gravity == Gravity.BOTTOM &&
                  vy < 0 &&
                  Math.abs(vy) > getExpandMinVelocity()) {
            return true;
          }

          if (gravity == Gravity.TOP &&
                  vy > getExpandMinVelocity()) {
            return true;
          }
        }
      } else {
        // In reverse mode an expanded horizontal panel collapses once moved a quarter width either
        // way or flung fast either way.
        if (reverseExit && (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) &&
                (Math.abs(getTranslationX()) > getWidth() * 0.25f ||
                        Math.abs(vx) > getExpandMinVelocity())) {
          return false;
        }

        if ((gravity == Gravity.LEFT &&
                    (getTranslationX() > -getWidth() * 0.25f)) ||
                (gravity == Gravity.RIGHT &&
                    (getTranslationX() < getWidth() * 0.25f)) ||
                (gravity == Gravity.BOTTOM &&
                    (getTranslationY() < getHeight() * 0.25f)) ||
                (gravity == Gravity.TOP &&
                    (getTranslationY() > -getHeight() * 0.25f))) {
              return true;
        }

        // An expanded panel moved past a quarter stays only if flung toward opening or slower than
        // the minimum velocity.
        if (vx != 0 || vy != 0) {
          if (gravity == Gravity.LEFT &&
                      (vx >= 0 || Math.abs(vx) < getExpandMinVelocity())) {
            return true;
          }

          if (gravity == Gravity.RIGHT &&
                      (vx <= 0 || vx < getExpandMinVelocity())) {
            return true;
          }

          if (gravity == Gravity.BOTTOM &&
                      (vy <= 0 || vy < getExpandMinVelocity())) {
            return true;
          }

          if (gravity == Gravity.TOP &&
                      (vy >= 0 || Math.abs(vy) < getExpandMinVelocity())) {
            return true;
          }
        }
      }
      return false;
    }

    // The tracker goes back to the pool; the next event obtains a new one.
    private void resetTouch() {
      dragState = DRAG_STATE_IDLE;
      downX = 0;
      downY = 0;
      if (velocityTracker != null) {
        velocityTracker.recycle();
        velocityTracker = null;
      }
    }

    private void notifyExpanded() {
      if (expandListener != null) {
        expandListener.onExpanded(this);
      }
    }

    private void notifyCollapsed() {
      if (expandListener != null) {
        expandListener.onCollapsed(this);
      }
    }

    private void notifyProgress() {
      float progress = 0.0f;

      if (gravity == Gravity.LEFT  || gravity == Gravity.RIGHT) {
        // Collapsed LEFT and TOP panels sit one pixel past their size, so progress dips just below
        // 0, e.g. 1 - 201/200 = -0.005.
        progress = 1 - Math.abs(getTranslationX()) / getWidth();

      } else if (gravity == Gravity.TOP) {
        progress = 1 - getTranslationY() / -getHeight();
      } else if (gravity == Gravity.BOTTOM) {
        progress = 1 - getTranslationY() / getHeight();

      }

      if (expandListener != null) {
        expandListener.onProgress(this, progress);
      }
    }

    // Sets the same hidden positions as getInitialTranslation from the new bounds, so the panel
    // starts collapsed; removing itself keeps later layouts from undoing a drag or expansion.
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
      if (gravity == Gravity.LEFT) {
        setTranslationX(-(right - left) - 1);
      } else if (gravity == Gravity.RIGHT) {
        setTranslationX((right - left));
      } else if (gravity == Gravity.TOP) {
        setTranslationY(-(bottom - top) - 1);
      } else if (gravity == Gravity.BOTTOM) {
        setTranslationY((bottom - top));
      }
      removeOnLayoutChangeListener(this);
    }

    public boolean isExpanded() {
      return wasExpanded;
    }

}
