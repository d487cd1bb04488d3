/*
 * ActionView is a RelativeLayout whose action icon plays an animation when tapped, and the
 * caller's click listener is told only as the animation allows. ActionType pairs two icon
 * drawables with a name string. setOnClickListener wraps the caller's listener in
 * AnimatedClickListener and attaches it to the ic_action child. That wrapper ignores taps while
 * the icon background animates and calls a plain listener when the animation ends. A
 * DeferredClickListener gets onClick at once, and any action it passes to runOrDefer is posted to
 * the main thread only after markReady runs at animation end.
 */
package com.torsazo.wearable.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ticwear.resources.R;

public class ActionView extends RelativeLayout {

    protected ActionView() {
        super(null);
    }

    public enum BackgroundType {
        BLUE, WHITE
    }

    public enum ActionType {
        ACTION_REPLY(R.drawable.reply_b, R.drawable.reply_w, R.string.action_reply),
        ACTION_DELETE(R.drawable.delete_b, R.drawable.delete_w, R.string.action_delete),
        ACTION_DETAIL(R.drawable.details_b, R.drawable.details_w, R.string.action_detail),
        ACTION_SETTING(R.drawable.setting_b, R.drawable.setting_w, R.string.action_setting),
        ACTION_OPEN_ON_PHONE(R.drawable.check_b, R.drawable.check_w, R.string.action_open_on_phone),
        ACTION_DIAL_PHONE(R.drawable.phone_b, R.drawable.phone_w, R.string.action_dial_phone),
        ACTION_NAVIGATION(R.drawable.nav_b, R.drawable.nav_w, R.string.action_navigation),
        ACTION_CONFIRM(R.drawable.confirm_b, R.drawable.confirm_w, R.string.action_confirm),
        ACTION_RESET(R.drawable.reset_b, R.drawable.reset_w, R.string.action_reset);

        /**
         * Resource ids of the two icon variants and of the name string, fixed for each constant by
         * the constructor.
         */
        public int iconBId;
        public int iconWId;
        public int nameId;

        ActionType(int b, int w, int name) {
            iconBId = b;
            iconWId = w;
            nameId = name;
        }
    }

    /**
     * Whichever of runOrDefer and markReady comes second runs the action. For example, a click
     * calls runOrDefer(a) while ready is false, so a is stored; animation end calls markReady,
     * which posts a and clears both fields. If markReady comes first, ready stays true and a later
     * runOrDefer(a) posts a at once.
     */
    public static abstract class DeferredClickListener implements OnClickListener {
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable pendingAction;
        private boolean ready;

        public void runOrDefer(Runnable action) {
            if (handler == null) {
                return;
            }
            if (ready && action != null) {
                handler.post(action);
                // Clearing ready means each markReady releases at most one action; a second
                // runOrDefer waits for the next markReady.
                ready = false;
                pendingAction = null;
            } else {
                // A later call before markReady replaces the stored action. A null action with
                // ready already true also lands here and leaves ready set.
                pendingAction = action;
            }
        }

        public void markReady() {
            ready = true;
            runOrDefer(pendingAction);
        }
    }

    private class AnimatedClickListener implements OnClickListener {

        private Animation animation;
        private OnClickListener listener;
        /**
         * Set by the animation listener at start and cleared at end, so it gates repeat taps.
         */
        private boolean animating;

        AnimatedClickListener(OnClickListener l) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.action_icon_anim);
            listener = l;
        }

        @Override
        public void onClick(View v) {
            // Taps during a running animation are dropped, so the listener is told once per
            // animation.
            if (animating) {
                return;
            }
            if (v.getId() != R.id.ic_action) {
                return;
            }
            View icon_bg = ActionView.this.findViewById(R.id.ic_action_bg);
            // The animation listener is installed on the shared Animation before startAnimation,
            // so onAnimationStart sees it.
            animateThenNotify(v, icon_bg, animation);
            icon_bg.startAnimation(animation);
            // deferred listeners are told at once and marked ready when the animation ends
            if (listener instanceof DeferredClickListener) {
                listener.onClick(v);
            }
        }

        private void animateThenNotify(final View target, final View part, Animation animation) {
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    // reset() rewinds the shared Animation so the next tap plays it from the
                    // beginning.
                    animation.reset();
                    // Deferred listeners already got onClick during the tap, so here they are only
                    // released; any other listener gets its single onClick now, with the tapped
                    // icon view.
                    if (listener instanceof DeferredClickListener) {
                        ((DeferredClickListener) listener).markReady();
                    } else if (listener != null) {
                        listener.onClick(target);
                    }
                }
            });
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The wrapper goes on the ic_action child rather than on this layout, so taps elsewhere in
        // the view are not handled.
        View target = findViewById(R.id.ic_action);
        target.setOnClickListener(new AnimatedClickListener(l));
    }

    public TextView getActionNameView() {
        return findViewById(R.id.action_name);
    }
}
