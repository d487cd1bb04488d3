/*
 * Shows one image, loaded from the URL extra that start() puts in the intent, in a scrollable
 * screen with a scroll bar. onCreate finishes at once if the extra is missing. Otherwise it
 * schedules the loading indicator to appear after a 500 ms delay and asks Glide for the image as a
 * Bitmap. When the bitmap arrives, the pending indicator is cancelled, the indicator is hidden and
 * the photo is shown. The Handler and its runnable are shared between onCreate, the Glide callback
 * and onDestroy, which all cancel or post the same runnable.
 */
package com.torsazo.ticwear.voicesearch.onebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;

public class PhotoActivity extends Activity {

    private ImageView photoView;

    private View loadingIndicator;

    private Handler handler = new Handler();

    /**
     * Posted with a delay rather than run at once, so a load that finishes within the delay never
     * shows the indicator.
     */
    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The "url" key must match the one onCreate reads; a null url makes the new activity finish
     * immediately.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.box_photo_activity);

        // Both checks return before any view is looked up or any request is made, so a bad intent
        // does no work beyond inflating the layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        String url = bundle.getString("url");
        if (url == null) {
            finish();
            return;
        }

        photoView = (ImageView) findViewById(R.id.phone_view);
        loadingIndicator = findViewById(R.id.loading_indicator);

        handler.postDelayed(showLoadingRunnable, 500);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        FrameLayout container = (FrameLayout) findViewById(android.R.id.content);
        ScrollBarUtils.attachScrollViewScrollBar(scrollView, container);

        // Glide.with(this) binds the request to this activity's lifecycle; asBitmap makes the
        // target receive a decoded Bitmap rather than a drawable.
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Cancelling first matters for fast loads: the runnable is still pending
                        // then, and without this it would make the indicator visible over the
                        // photo 500 ms later.
                        handler.removeCallbacks(showLoadingRunnable);
                        loadingIndicator.setVisibility(View.GONE);

                        photoView.setVisibility(View.VISIBLE);
                        photoView.setImageBitmap(resource);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops a still-pending runnable from touching the indicator after the activity is gone.
        handler.removeCallbacks(showLoadingRunnable);
        super.onDestroy();
    }
}
