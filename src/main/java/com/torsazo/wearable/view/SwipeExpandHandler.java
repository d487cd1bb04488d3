/*
 * Routes touch events to a set of ExpandViews, each tied to a Gravity edge. While no view is being
 * dragged, the first move with a clear direction picks the view whose gravity matches: down picks
 * TOP, up picks BOTTOM, right picks LEFT and left picks RIGHT. Later moves translate that view,
 * and on release it is asked to settle with the tracked velocity. If no view was dragged, the
 * whole gesture is tested as a fling by distance and speed, and the matching view is told to
 * expand. Positions and a VelocityTracker live for one gesture and are reset on every release.
 */
package com.torsazo.wearable.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Coordinates drag state of multiple {@link com.torsazo.wearable.view.ExpandView}s:
 * <li>Begins dragging the view that matches the swipe direction.</li>
 * <li>Handles swipe gestures with velocity sensitivity.</li>
 */
public class SwipeExpandHandler {
    private int touchSlop;
    private int touchSlopSquared;
    /**
     * lastX and lastY hold the previous event's position, for per-move deltas; downX and downY
     * hold the gesture start, for whole-gesture deltas on release.
     */
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    private ArrayList<ExpandView> expandViews = new ArrayList<ExpandView>();
    /**
     * The view being dragged in the current gesture, or null if there is none.
     */
    private ExpandView currentView = null;
    private boolean enabled = true;

    /**
     * In pixels: 1500 dp per second and 80 dp; with density 2 these become 3000 px/s and 160 px.
     */
    private float flingVelocityThreshold;
    private float distanceThreshold;
    private float halfScreenWidth;
    private Context context;

    public SwipeExpandHandler(Context context) {
        this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledPagingTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
        float density = this.context.getResources().getDisplayMetrics().density;
        flingVelocityThreshold = 1500 * density;
        distanceThreshold = 80 * density;
        // Half the width is taken in integer arithmetic before it is stored, so 321 px gives 160.
        halfScreenWidth = (this.context.getResources().getDisplayMetrics().widthPixels) / 2;
    }

    /**
     * Calls expand(true) on every registered view with the given gravity and ends any drag.
     */
    private void collapseByGravity(int anExpandView) {
        for (ExpandView view : expandViews) {
            if (view.getGravity() == anExpandView) {
                view.expand(true);
                currentView = null;
            }
        }
    }

    /**
     * Returns true when the event was consumed, either because a view is busy or because it drives
     * a drag; otherwise it returns false so the caller can pass the event on.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled)
            return false;
        if (isBusy())       // touch events are consumed while one of the ExpandViews is busy
            return true;

        // Every event, including down and up, goes to the tracker, so the release velocity covers
        // the whole gesture.
        trackVelocity(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                downX = lastX;
                downY = lastY;
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - lastX;
                float deltaY = event.getY() - lastY;

                // Updated before the view lookup so the next delta is measured from this event.
                lastX = event.getX();
                lastY = event.getY();

                if (currentView != null) {
                    currentView.updateTranslation(deltaX, deltaY, false);
                    return true;
                } else {
                    // If no view matches this move's direction, nothing is consumed and the lookup
                    // is tried again on the next move.
                    currentView = findViewForSwipe(deltaX, deltaY);
                    if (currentView != null) {
                        // Called once when a view takes over the drag, before its first
                        // translation.
                        currentView.onStateSettled();

                        currentView.updateTranslation(deltaX, deltaY, false);
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                handleRelease();
                break;
        }
        return false;
    }

    public void addExpandView(ExpandView view) {
        expandViews.add(view);
    }

    private ExpandView findViewForSwipe(float dX, float dY) {
        // which drag direction is dominant?
        if (Math.abs(dY) > Math.abs(dX) && Math.abs(dY) > 1.0f) {   // vertical
            if (dY > 0) {
                return findViewByGravity(Gravity.TOP);      // drags down
            } else if (dY < 0) {
                return findViewByGravity(Gravity.BOTTOM);   // drags up
            }
        } else if (Math.abs(dX) > Math.abs(dY) && Math.abs(dX) > 1.0f) {    // horizontal
            if (dX > 0) {
                return findViewByGravity(Gravity.LEFT);     // drags right
            } else if (dX < 0) {
                return findViewByGravity(Gravity.RIGHT);    // drag left
            }
        }
        return null;
    }

    /**
     * Returns the first registered match only, whereas collapseByGravity acts on every match.
     */
    private ExpandView findViewByGravity(int gravity) {
        for (ExpandView view : expandViews) {
            if (view.getGravity() == gravity)
                return view;
        }
        return null;
    }

    /**
     * True when any registered view is not interactive or is expanded.
     */
    private boolean isBusy() {
        for (ExpandView view : expandViews) {
            if (!view.isInteractive() || view.isExpanded())
                return true;
        }

        return false;
    }

    private void trackVelocity(MotionEvent event) {
        // Obtained lazily, because every release recycles the tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void handleRelease() {

        float velocityX = 0, velocityY = 0;

        if (velocityTracker != null) {
            // Compute the current velocity in units of seconds, and selecting maximum velocity limited by the system policy
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            // Units of 1000 give pixels per second, capped at the system's maximum fling velocity.
            velocityTracker.computeCurrentVelocity(1000, configuration.getScaledMaximumFlingVelocity());

            velocityX = velocityTracker.getXVelocity();
            velocityY = velocityTracker.getYVelocity();
        }

        if (currentView != null) {
            // A bottom view settles only when canDragUp is true and it is translated downwards; in
            // either case the drag ends below.
            if (currentView.getGravity() == Gravity.BOTTOM) {
                // bottom views only settle while translated downwards
                if (currentView.canDragUp() && currentView.getTranslationY() > 0) {
                    currentView.settle(velocityX, velocityY, false);
                }

            } else {
                currentView.settle(velocityX, velocityY, false);
            }

            currentView = null;

        } else {

            float deltaX = lastX - downX;
            float deltaY = lastY - downY;

            // find out which gesture was performed
            if (Math.abs(velocityX) > Math.abs(velocityY) &&
                    ((Math.abs(deltaX) > distanceThreshold && Math.abs(velocityX) >= flingVelocityThreshold) || Math.abs(deltaX) > halfScreenWidth)) {
                // horizontal fling
                if (velocityX > 0 && deltaX > 0) {
                    collapseByGravity(Gravity.LEFT);
                } else if (velocityX < 0 && deltaX < 0) {
                    collapseByGravity(Gravity.RIGHT);
                }

            } else if (Math.abs(velocityY) > Math.abs(velocityX) &&
                    ((Math.abs(deltaY) > distanceThreshold && Math.abs(velocityY) >= flingVelocityThreshold) || Math.abs(deltaY) > halfScreenWidth)) {
                // vertical fling
                if (velocityY > 0 && deltaY > 0) {
                    collapseByGravity(Gravity.TOP);
                } else if (velocityY < 0 && deltaY < 0) {
                    collapseByGravity(Gravity.BOTTOM);
                }
            }
        }


        // Resets the state so the next gesture starts fresh.
        lastX = 0;
        lastY = 0;
        downX = 0;
        downY = 0;
        recycleVelocityTracker();
    }
}
