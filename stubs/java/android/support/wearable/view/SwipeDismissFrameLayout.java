// Stand-in for the Wear support library class android.support.wearable.view.SwipeDismissFrameLayout (not served on any registry).
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that the user swipes away to the right. A swipe past a third of the width (or a fast
 * fling) dismisses it; a shorter one springs back. Callbacks hear each step.
 */
public class SwipeDismissFrameLayout extends FrameLayout {

    /** Hears the swipe; every method does nothing unless overridden. */
    public abstract static class Callback {
        /** Return false to leave this gesture to the children. */
        public boolean onPreSwipeStart(float xDelta, float yDelta) {
            return true;
        }

        public void onSwipeStart() {
        }

        public void onSwipeCancelled() {
        }

        public void onDismissed(SwipeDismissFrameLayout layout) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private boolean dismissEnabled = true;
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeDismissFrameLayout(Context context) {
        this(context, null);
    }

    public SwipeDismissFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDismissFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void setDismissEnabled(boolean enabled) {
        dismissEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dismissEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                swiping = false;
                resetTracker();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!swiping && dx > touchSlop && Math.abs(dy) < dx && preSwipe(dx, dy)) {
                    swiping = true;
                    for (Callback c : new ArrayList<>(callbacks)) {
                        c.onSwipeStart();
                    }
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    private boolean preSwipe(float dx, float dy) {
        for (Callback c : callbacks) {
            if (!c.onPreSwipeStart(dx, dy)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dismissEnabled || !swiping) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        float dx = Math.max(0, ev.getRawX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getXVelocity();
                }
                if (dx > getWidth() / 3f || velocity > minFlingVelocity) {
                    finish(true);
                } else {
                    finish(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                finish(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void finish(boolean dismissed) {
        swiping = false;
        resetTracker();
        if (dismissed) {
            setTranslationX(getWidth());
            for (Callback c : new ArrayList<>(callbacks)) {
                c.onDismissed(this);
            }
        } else {
            setTranslationX(0);
            for (Callback c : new ArrayList<>(callbacks)) {
                c.onSwipeCancelled();
            }
        }
    }

    private void resetTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
