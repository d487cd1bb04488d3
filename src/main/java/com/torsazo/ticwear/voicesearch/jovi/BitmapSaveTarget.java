package com.torsazo.ticwear.voicesearch.jovi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * A Glide target that saves the loaded {@link Bitmap} to a local cache file.
 * The {@link #latch} is counted down for every saved bitmap; once all bitmaps
 * are saved, {@link #trimCache()} is called.
 */

public class BitmapSaveTarget extends SimpleTarget<Bitmap> {
    private final Context context;
    private final String fileName;
    private final CountDownLatch latch;

    private BitmapSaveTarget(Context context, String fileName, int width, int height,
            CountDownLatch latch) {
        super(width, height);
        if (context == null) {
            throw new NullPointerException("Context can not be null!");
        }
        if (latch == null) {
            throw new NullPointerException("latch object can not be null!");
        }
        this.context = context;
        this.fileName = fileName;
        this.latch = latch;
    }

    BitmapSaveTarget(Context context, String fileName, CountDownLatch latch) {
        this(context, fileName, Integer.MIN_VALUE, Integer.MIN_VALUE, latch);
    }

    private void trimCache() {
        JoviUtil.requestTileUpdate(context, -1);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {

        // The bitmap is written off the main thread. onPostExecute then counts down on the main
        // thread, so saves that finish at the same time never race on the latch check.
        new AsyncTask<Bitmap, Void, Void>() {
            @Override
            protected Void doInBackground(Bitmap... params) {
                try {
                    final File file = JoviUtil.getCacheFile(context, fileName);
                    if (file != null) {
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            // PNG is lossless, so the quality value of 90 has no effect.
                            params[0].compress(Bitmap.CompressFormat.PNG, 90, fos);
                        }
                    }
                } catch (Exception ex) {
                    // A failed or skipped write still counts down, so the final update still
                    // fires.
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onSaved(aVoid);
            }

            protected void onSaved(Void aVoid) {
                onSaveFinished();
            }
        }.execute(bitmap);
    }

    private void onSaveFinished() {
        // The latch count must equal the number of targets sharing it. Only the save that brings
        // it to zero calls trimCache.
        latch.countDown();
        // all bitmaps have been saved
        if (latch.getCount() == 0) {
            trimCache();
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }
}
