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
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A Glide target that saves the loaded {@link Bitmap} to a local cache file.
 * The {@link #latch} is counted down for every saved bitmap; once all bitmaps
 * are saved, {@link #trimCache()} is called.
 */

public class BitmapSaveTarget extends SimpleTarget<Bitmap> {
    private final Context context;
    private final String fileName;
    private final CountDownLatch latch;
    /** Shared like the latch: set once any target of the same render has saved its bitmap. */
    private final AtomicBoolean anySaved;

    private BitmapSaveTarget(Context context, String fileName, int width, int height,
            CountDownLatch latch, AtomicBoolean anySaved) {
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
        this.anySaved = anySaved;
    }

    BitmapSaveTarget(Context context, String fileName, CountDownLatch latch,
            AtomicBoolean anySaved) {
        this(context, fileName, Integer.MIN_VALUE, Integer.MIN_VALUE, latch, anySaved);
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
                anySaved.set(true);
                onSaveFinished();
            }
        }.execute(bitmap);
    }

    private void onSaveFinished() {
        // The latch count must equal the number of targets sharing it. The save or failed load that
        // brings it to zero calls trimCache, but only if something was saved: the update re-renders
        // and queues every image still missing, so updating after failures alone would loop.
        latch.countDown();
        // all bitmaps have been saved
        if (latch.getCount() == 0 && anySaved.get()) {
            trimCache();
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        onSaveFinished();
    }
}
