// Stand-in for the Wear support library class android.support.wearable.view.SimpleAnimatorListener (not served on any registry).
package android.support.wearable.view;

import android.animation.Animator;

/** An Animator.AnimatorListener whose methods do nothing; override the ones needed. */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
