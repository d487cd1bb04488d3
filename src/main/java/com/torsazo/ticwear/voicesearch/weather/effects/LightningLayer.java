/*
 * Flashes a lightning bolt at a random horizontal position in repeating cycles timed by frame
 * time. At construction the bolt bitmap is converted so that black pixels become transparent and
 * dark ones faint. Each cycle first shows the bolt fading for cycleInterval ms. It then hides the
 * bolt and brightens a white full-canvas overlay until the cycle end. resetCycle sets that end to
 * fadeInDuration plus a random share of flashDuration plus cycleInterval.
 */
package com.torsazo.ticwear.voicesearch.weather.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectMath;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;

public class LightningLayer extends WeatherEffect {
    private long fadeInDuration = 3000L;
    private long flashDuration = 2000L;
    private long cycleInterval = 15000L;
    private long elapsed;
    private long cycleEnd;
    private boolean firstFrame = true;
    private boolean bitmapVisible;
    private boolean overlayVisible;
    private int bitmapAlpha = 255;
    private int overlayAlpha = 0;
    private int[] pixels;
    private int width;
    private int height;
    private boolean enabled = true;

    public LightningLayer(Context context, int kind, float scale) {
        super(context, kind, scale);
        init();
    }

    // Derives each pixel's alpha from its brightness so black areas become transparent.
    private void initialize() {
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                int n3 = width * y + x;
                int pixel = pixels[n3];
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                int alpha = Color.alpha(pixel);
                if (red == 0 && green == 0 && blue == 0) {
                    pixels[n3] = Color.argb(0, 0, 0, 0);
                } else {
                    // New alpha is the mean brightness times the old alpha. For example, an opaque
                    // pixel (255, 128, 0) gets (1 + 0.502 + 0) / 3 × 255 ≈ 127.
                    pixels[n3] = Color.argb((int) ((red / 255.0f + green / 255.0f + blue / 255.0f) / 3.0f * alpha), red, green, blue);
                }
            }
        }
        // Replaces the base-class bitmap, which draw then uses directly through the bitmap field.
        bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private void init() {
        paint = new Paint();
        width = getBitmap().getWidth();
        height = getBitmap().getHeight();
        initialize();
    }

    private void resetCycle() {
        long n = EffectUtils.randomInt((int) flashDuration);
        // With the defaults the cycle ends at 3000 + r + 15000 ms, where r is
        // EffectUtils.randomInt(2000).
        cycleEnd = fadeInDuration + n + cycleInterval;
        elapsed = 0L;
        bitmapAlpha = 255;
        overlayAlpha = 0;
        // Centres the bolt on a random x within the screen width.
        posX = EffectUtils.randomInt(EffectUtils.getScreenWidth(context)) - width / 2;
        bitmapVisible = true;
        overlayVisible = true;
    }

    @Override
    public void draw(Canvas canvas) {
        elapsed += EffectUtils.getFrameTime() - lastTick;
        lastTick = EffectUtils.getFrameTime();
        // On the first frame only, elapsed gets an extra 100 ms.
        if (firstFrame) {
            if (elapsed < cycleEnd) {
                elapsed += 100L;
            }
            firstFrame = false;
        }
        // There are three phases. At or past cycleEnd a new cycle starts. Before cycleInterval the
        // bolt loses 13 alpha per frame, about 20 frames from 255 down. In between, the overlay
        // gains 20 per frame.
        if (elapsed >= cycleEnd) {
            resetCycle();
        } else if (elapsed < cycleInterval) {
            bitmapVisible = true;
            bitmapAlpha -= 13;
            overlayVisible = false;
        } else {
                bitmapVisible = false;
                overlayVisible = true;
                overlayAlpha += 20;
            }
        if (bitmapVisible) {
            bitmapAlpha = EffectMath.clampAlpha(bitmapAlpha);
            paint.setAlpha(bitmapAlpha);
            canvas.drawBitmap(bitmap, posX, posY, paint);
        }
        if (overlayVisible) {
            // Capped at 122, which is reached on the seventh frame (140 → 122), so the white
            // overlay stays half transparent.
            overlayAlpha = Math.min(overlayAlpha, 122);
            canvas.drawARGB(overlayAlpha, 255, 255, 255);
        }
    }

    @Override
    public int getResId() {
        switch (kind) {
            case 0:
                return DrawableIds.w_lightning_1;
            case 1:
                return DrawableIds.w_lightning_2;
            default:
                return 0;
        }
    }

    /**
     * fadeInDuration and flashDuration only take effect at the next resetCycle. cycleInterval is
     * read in every draw and moves the phase boundary at once.
     */
    public void setFadeInDuration(long duration) {
        fadeInDuration = duration;
    }

    public void setFlashDuration(long duration) {
        flashDuration = duration;
    }

    public void setCycleInterval(long interval) {
        cycleInterval = interval;
    }
}
