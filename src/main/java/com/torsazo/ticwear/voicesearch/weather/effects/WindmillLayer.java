/*
 * Draws windmill blades turning about a pivot, with a separate hub bitmap drawn over them without
 * rotation. The hub is decoded at construction and scaled to 1.2 times the layer scale. setPivot
 * places the rotation centre and setHubOffset places the hub. draw advances the angle by the base
 * displacement.
 */
package com.torsazo.ticwear.voicesearch.weather.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;

public class WindmillLayer extends WeatherEffect {
    private static final String TAG = "com.torsazo.ticwear.voicesearch.weather.a.a.i";
    private float pivotX;
    private float pivotY;
    private float angle;
    private double frameDelta;
    private float hubOffsetX;
    private float hubOffsetY;
    private Bitmap hubBitmap;

    public WindmillLayer(Context context, int kind, float scale) {
        super(context, kind, scale);
        scaleBitmaps(scale * 1.2F);
    }

    private void scaleBitmaps(float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), DrawableIds.w_na_point);
        // Passing true filters the scaled hub, so its edges stay smooth when shrunk or enlarged.
        hubBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Set on every frame so that antialiasing and bitmap filtering also apply to the rotated
        // blades.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        frameDelta = computeDisplacement();
        angle = (float)(angle + frameDelta);
        // For example, 359.5 + 1 = 360.5 resets to 0, dropping the extra 0.5.
        if (angle > 360F) {
            angle = 0.0F;
        }
        canvas.save();
        canvas.rotate(angle, pivotX, pivotY);
        canvas.drawBitmap(getBitmap(), posX, posY, paint);
        canvas.restore();
        // Drawn after restore so the hub stays unrotated. Offsets of half its size, such as 12, 12
        // for a 24 × 24 hub, centre it on the pivot.
        canvas.drawBitmap(hubBitmap, pivotX - hubOffsetX, pivotY - hubOffsetY, paint);
    }


    @Override
    public int getResId() {
        return DrawableIds.w_na_windmill;
    }

    public void setHubOffset(float hubOffsetX, float hubOffsetY) {
        this.hubOffsetX = hubOffsetX;
        this.hubOffsetY = hubOffsetY;
    }

    public void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
}
