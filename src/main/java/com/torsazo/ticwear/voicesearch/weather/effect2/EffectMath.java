package com.torsazo.ticwear.voicesearch.weather.effect2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap and angle helpers for the weather effects.
 */
public final class EffectMath {

    private EffectMath() {
    }

    /**
     * Decodes resId and scales it by the effect's startX (width) and startY (height); a non-zero
     * variant rotates it by that many degrees (RainLayer tilts drops this way).
     */
    public static Bitmap loadBitmap(Context context, WeatherEffect effect, int resId) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (source == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        float scaleX = effect.getStartX() > 0 ? effect.getStartX() : 1f;
        float scaleY = effect.getStartY() > 0 ? effect.getStartY() : 1f;
        int variant = effect.getVariant();
        if (scaleX == 1f && scaleY == 1f && variant == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        if (variant != 0) {
            matrix.postRotate(variant);
        }
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    /** Horizontal share of a move along angle degrees (0 = right, 90 = straight down). */
    public static double horizontalFactor(int angle) {
        return Math.cos(Math.toRadians(angle));
    }

    /** Vertical share of a move along angle degrees; positive is downwards. */
    public static double verticalFactor(int angle) {
        return Math.sin(Math.toRadians(angle));
    }

    public static int clampAlpha(int alpha) {
        return Math.max(0, Math.min(255, alpha));
    }
}
