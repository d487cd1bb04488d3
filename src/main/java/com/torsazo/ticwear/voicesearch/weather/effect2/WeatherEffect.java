/*
 * Base for a single animated weather element: subclasses supply the image resource through
 * getResId and the drawing through draw. They use computeDisplacement to turn the shared frame
 * clock in EffectUtils into a per-frame move at speed pixels per second. The bitmap is loaded
 * during construction and reloaded whenever it is missing or recycled.
 */
package com.torsazo.ticwear.voicesearch.weather.effect2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

// 各种天气效果的基类
public abstract class WeatherEffect {
    protected int kind;                // 效果的类型
    protected int variant;             // 同一类型效果的变种
    protected float posX, posY;        // 效果在屏幕的位置
    protected float startX = 0, startY = 0;  // 效果的初始位置
    protected long lastTick = 0;       // 上次绘制的时间
    private long elapsedMillis;        //上次到当前帧的时间差
    private float displacement;        // 单位帧绘制产生的位移距离
    protected int speed;               // 绘制速度,每秒移动多少个像素
    protected Bitmap bitmap;           // 效果绘制的图片
    protected Paint paint;
    protected Context context;

    public WeatherEffect(Context context_, float y) {
        context = context_;
        startX = y;
        startY = y;
        initialize();
    }

    public WeatherEffect(Context context_, int kind, float y) {
        context = context_;
        this.kind = kind;
        startX = y;
        startY = y;
        initialize();
    }

    public WeatherEffect(Context context_, int kind, float startX,
                         float startY, int variant) {
        context = context_;
        this.kind = kind;
        this.variant = variant;
        this.startX = startX;
        this.startY = startY;
        initialize();
    }

    public void refreshBitmap() {
        int resId = getResId();
        bitmap = EffectMath.loadBitmap(context, this, resId);
    }

    public Bitmap getBitmap() {
        // A bitmap recycled by EffectUtils.clearBitmapCache is replaced here on its next access.
        if (bitmap == null || bitmap.isRecycled()) {
            refreshBitmap();
        }
        return bitmap;
    }

    public abstract void draw(Canvas c);

    public abstract int getResId();

    public int getVariant() {
        return variant;
    }

    public int getKind() {
        return kind;
    }

    // 计算单位帧产生的位移距离
    protected float computeDisplacement() {
        // A gap outside 0 to 60 ms is treated as 30 ms, so speed 200 then gives 200 * 30 / 1000 =
        // 6 px for the frame.
        if (lastTick != 0) {
            elapsedMillis = EffectUtils.getFrameTime() - lastTick;
            if (elapsedMillis < 0 || elapsedMillis > 60) {
                elapsedMillis = 30;
            }
        } else {
            // With no previous tick the last gap is scaled down; since elapsedMillis starts at 0,
            // the first frame moves 0 px.
            elapsedMillis *= 0.65f;
        }
        lastTick = EffectUtils.getFrameTime();
        displacement = (speed * elapsedMillis / 1000f);
        return displacement;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    private void initialize() {
        // The abstract getResId is called here from the constructor, so a subclass's own fields
        // are not yet set when it runs.
        refreshBitmap();
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    public void setPosY(float y) {
        this.posY = y;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setZOrder(int z) {
        this.zOrder = z;
    }

    protected int zOrder = 0;
}
