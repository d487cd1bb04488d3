/*
 * Static helpers shared by the weather effects: a cached screen size, a shared frame clock that
 * WeatherEffect.computeDisplacement reads, random placement helpers, and a bitmap cache that
 * clearBitmapCache recycles and empties.
 */
package com.torsazo.ticwear.voicesearch.weather.effect2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.HashMap;

// 各种天气效果工具类
public final class EffectUtils {

    public static int getScreenHeight(Context context) {
        // Zero means the size is not yet read, so the display metrics are read once and reused on
        // later calls.
        if (screenHeight == 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static long getFrameTime() {
        return frameTime;
    }

    public static void setFrameTime(long frameTime) {
        EffectUtils.frameTime = frameTime;
    }

    public static void setBaseTime(long baseTime) {
        EffectUtils.baseTime = baseTime;
    }

    public static long getBaseTime() {
        return baseTime;
    }

    // 快速返回0到range -1之间的随机数
    public static int randomInt(int range) {
        // For a positive range this yields 0 to range-1, e.g. range 10 gives 0 to 9.
        return (int) (Math.random() * range);
    }

    // 获取(rx,ry)之间的随机坐标
    public static Rect randomRect(int rx, int ry) {
        // Only left and top are set; right and bottom stay 0.
        int x = (int) (Math.random() * rx);
        int y = (int) (Math.random() * ry);
        Rect r = new Rect();
        r.left = x;
        r.top = y;
        return r;
    }

    public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public static void clearBitmapCache() {
        // Each bitmap not yet recycled is recycled before the map is emptied; an effect still
        // holding one reloads it through WeatherEffect.getBitmap, which checks isRecycled.
        if( !bitmapCache.isEmpty() ) {
            Bitmap bmp;
            for(String key : bitmapCache.keySet()) {
                bmp = bitmapCache.get(key);
                if ( bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    private static int screenWidth;
    private static int screenHeight;
    private static long frameTime;
    private static long baseTime;
}
