/*
 * Draws a cloud drawable that drifts horizontally across the screen and jumps back to its left
 * side once it leaves. Each draw takes the per-frame displacement from the base class. With
 * wrapping on, it adds that displacement to offsetX, which cycles over a loop width of bitmap
 * width × scale × (1 − ratio). With wrapping off, it adds it to posX, which cycles over the full
 * bitmap width. setRatio, setScale and setPosition each recompute the loop width or offset, so the
 * wrapped position restarts one loop width left of posX.
 */
package com.torsazo.ticwear.voicesearch.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffect;

public class CloudLayer extends WeatherEffect {
    private static final String TAG = "com.torsazo.ticwear.voicesearch.weather.a.a.a";
    private float bitmapWidth;
    private float loopWidth;
    private float offsetX;
    private int screenWidth;
    private float frameStep;
    private boolean wrapping = true;
    private float ratio = 0.0F;
    private float scale = 1.0F;

    public CloudLayer(Context context, int kind, float scale) {
        super(context, kind, scale);
        initialize();
    }

    private void initialize() {
        screenWidth = EffectUtils.getScreenWidth(context);
        bitmapWidth = getBitmap().getWidth();
        // Field initializers run after super(...) returns, so at this point scale is 1 and ratio
        // is 0, and loopWidth equals the bitmap width. The scale passed to the constructor only
        // reaches the base class.
        loopWidth = bitmapWidth * scale * (1.0F - ratio);
        offsetX = posX - loopWidth;
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        frameStep = computeDisplacement();
        if (wrapping) {
            offsetX = offsetX + frameStep;
            // The offset travels from −loopWidth to screenWidth and then jumps back. With
            // loopWidth 200 and screenWidth 400 the cloud moves 600 px before restarting at −200.
            // A negative step that carries it past −loopWidth also resets it.
            if (offsetX < -loopWidth || offsetX > screenWidth)
                offsetX = -loopWidth;
            canvas.drawBitmap(getBitmap(), offsetX, posY, paint);
        } else {
            posX = posX + frameStep;
            // Written with negations, so a NaN position also fails the range check and is reset to
            // the left edge.
            if (!(posX >= -bitmapWidth) || !(posX <= screenWidth)) {
                posX = -bitmapWidth;
            }
            canvas.drawBitmap(getBitmap(), posX, posY, paint);
        }
    }

    @Override
    public int getResId() {
        // Kinds 2 to 5 and any unlisted kind give 0, and kinds 12 and 13 share one drawable.
        switch (kind) {
            case 0:
                return DrawableIds.w_cloudy_cloud1;
            case 1:
                return DrawableIds.w_cloudy_cloud2;
            case 6:
                return DrawableIds.w_fog_cloud_2;
            case 7:
                return DrawableIds.w_cloudy_cloud3;
            case 8:
                return DrawableIds.w_cloudy_cloud4;
            case 9:
                return DrawableIds.w_cloudy_cloud5;
            case 10:
                return DrawableIds.w_overcast_cloud1;
            case 11:
                return DrawableIds.w_overcast_cloud2;
            case 12:
                return DrawableIds.w_fineday_cloud1;
            case 13:
                return DrawableIds.w_fineday_cloud1;
            case 14:
                return DrawableIds.w_smog02;
            case 15:
                return DrawableIds.w_smog03;
            case 16:
                return DrawableIds.w_smog01;
            case 17:
                return DrawableIds.w_smog05;
            case 18:
                return DrawableIds.w_smog06;
            case 19:
                return DrawableIds.w_smog07;
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                return 0;
        }
    }

    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // For example, ratio 0.25 on a 300 px bitmap at scale 1 gives a 225 px loop, so the cloud
        // restarts only 225 px left of the screen.
        loopWidth = bitmapWidth * scale * (1.0F - this.ratio);
        offsetX = posX - loopWidth;
    }

    /**
     * Scales the loop width, as FogLayer.setScale does for fog; 1 keeps the bitmap width.
     */
    public void setScale(float scale) {
        this.scale = scale;
        loopWidth = bitmapWidth * this.scale * (1.0F - ratio);
        offsetX = posX - loopWidth;
    }

    @Override
    public void setPosition(float posX, float posY) {
        super.setPosition(posX, posY);
        offsetX = this.posX - loopWidth;
    }
}
