/*
 * ConfirmActivity shows a confirmation screen on a watch and then closes by itself. onCreate reads
 * the animation type and background color from the launching intent, and the type picks the
 * layout. The message and description are read and set only after the WatchViewStub has inflated
 * its views. For every type except 3, onResume plays a scale animation after a short delay and
 * finishes the activity when the animation ends. If that delay fires before inflation, exitPending
 * records it and the inflation callback plays the animation instead.
 */
package com.torsazo.wearable.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.view.WatchViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ticwear.resources.R;

public class ConfirmActivity extends Activity {

    /**
     * Milliseconds between onResume and the start of the exit animation.
     */
    private static final int CONFIRM_DELAY_MILLIS = 100;
    private static final int DEFAULT_ANIMATION_TYPE = 1;
    private static final String ANIMATION_TYPE_KEY = "animation_type";
    private static final String BG_COLOR_KEY = "bg.color";
    /**
     * A background color equal to this value leaves the layout's own background unchanged.
     */
    private static final int DEFAULT_BG_COLOR = 0;

    private TextView messageView;
    private TextView descriptionView;
    private ImageView animationView;
    private int animationType = DEFAULT_ANIMATION_TYPE;
    private int backgroundColor;
    /**
     * Set when the delayed exit fires before the stub has inflated animationView.
     */
    private boolean exitPending;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        animationType = getIntent().getIntExtra(ANIMATION_TYPE_KEY, DEFAULT_ANIMATION_TYPE);
        backgroundColor = getIntent().getIntExtra(BG_COLOR_KEY, DEFAULT_BG_COLOR);
        // 每种不同的动画，有不同的显示布局
        int layoutResId = animationType == 3 ?
                R.layout.error_activity : R.layout.confirm_activity;
        setContentView(layoutResId);
        // Views inside the stub do not exist until onLayoutInflated runs, so every lookup and text
        // update happens in that callback.
        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub_confirm_activity);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub watchViewStub) {
                messageView = (TextView) findViewById(R.id.message);
                descriptionView = (TextView) findViewById(R.id.description);
                animationView = (ImageView) findViewById(R.id.animation);

                if (backgroundColor != DEFAULT_BG_COLOR) {
                    watchViewStub.findViewById(R.id.action_success).setBackgroundColor(backgroundColor);
                }

                String message = null;
                String description = null;
                // The description is read under the "decription" key and is shown only if the
                // caller supplied it and the layout has a description view.
                if (getIntent() != null && getIntent().getExtras() != null) {
                    message = getIntent().getStringExtra("message");
                    description = getIntent().getStringExtra("decription");
                }

                if (message != null) {
                    messageView.setText(message);
                }
                if (description != null && descriptionView != null) {
                    descriptionView.setText(description);
                }
                // Plays an exit that was requested before the views existed.
                if (exitPending) {
                    exitPending = false;
                    playExitAnimation();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With type 3 no delayed exit is scheduled, so the activity stays open until closed
        // another way.
        if (animationType != 3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null animationView means inflation has not happened yet.
                    if (animationView == null) {
                        exitPending = true;
                        return;
                    }
                    playExitAnimation();
                }
            }, CONFIRM_DELAY_MILLIS);
        }
    }

    private void playExitAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_scale_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // No result is set, so the caller's onActivityResult receives RESULT_CANCELED.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationView.startAnimation(animation);
    }

    /**
     * @param bgColor 背景色
     */
    public static void startWithBackground(Activity activity, String message, int requestCode, final int bgColor) {
        Intent intent = new Intent(activity, ConfirmActivity.class);
        intent.putExtra("message", message);
        // Type 1 is not 3, so the confirm layout is used and the exit plays automatically.
        intent.putExtra(ANIMATION_TYPE_KEY, 1);
        intent.putExtra(BG_COLOR_KEY, bgColor);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String message, int requestCode) {
        // Passing the default color keeps the layout's background.
        startWithBackground(activity, message, requestCode, DEFAULT_BG_COLOR);
    }

}
