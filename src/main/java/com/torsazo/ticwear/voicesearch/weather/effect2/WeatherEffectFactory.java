/*
 * Maps a weather type number to the scene that animates it and to a fixed background drawable.
 * updateWeatherType derives the current type from today's data and getWeatherType exposes it.
 * getBackgroundResId and obtainEffect turn a type into a background and a scene. obtainEffect
 * keeps at most one scene in effectCache: a request for a different type first clears the cached
 * scene and recycles every shared bitmap, so a scene fetched earlier is left empty once another
 * type is requested.
 */
package com.torsazo.ticwear.voicesearch.weather.effect2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.torsazo.ticwear.resources.ResourceIds;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;
import com.torsazo.ticwear.voicesearch.weather.WeatherUtils;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.CloudyDayScene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.CloudyNightScene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.CloudyNightType5Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.FineDayScene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.FineNightScene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.NoDataScene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.OvercastScene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.RainType14Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.RainType4Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.RainType6Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.RainType7Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.RainVariantScene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.SmogScene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.SnowType15Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.SnowType16Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.SnowType17Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.SnowType18Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.SnowType8Scene;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.ThunderStormScene;

public class WeatherEffectFactory {

    public static EffectGroup obtainEffect(final Context context, final int effectType) {
        // A hit returns the same scene object on every call for that type.
        EffectGroup theEffect = effectCache.get(effectType);
        if (theEffect != null) {
            return theEffect;
        }
        // A miss releases every cached scene first, so the cache never holds two types at once.
        releaseEffects();
        // Scenes keep the application context rather than the caller's, and are built with preload
        // true so their effects load at once.
        Context appContext = context.getApplicationContext();
        // Types 12 and 13 are two variants of SmogScene, 20 and 23 both build RainVariantScene
        // with variant 1, and 11 uses its constructor without a variant; any other number,
        // negative ones included, falls back to the cloudy-day scene.
        switch (effectType) {
            case 0:
                theEffect = new CloudyDayScene(appContext, true);
                break;
            case 1:
                theEffect = new CloudyNightScene(appContext, true);
                break;
            case 2:
                theEffect = new FineDayScene(appContext, true);
                break;
            case 3:
                theEffect = new FineNightScene(appContext, true);
                break;
            case 4:
                theEffect = new RainType4Scene(appContext, true);
                break;
            case 5:
                theEffect = new CloudyNightType5Scene(appContext, true);
                break;
            case 6:
                theEffect = new RainType6Scene(appContext, true);
                break;
            case 7:
                theEffect = new RainType7Scene(appContext, true);
                break;
            case 8:
                theEffect = new SnowType8Scene(appContext, true);
                break;
            case 9:
                theEffect = new NoDataScene(appContext, true);
                break;
            case 10:
                theEffect = new OvercastScene(appContext, true);
                break;
            case 11:
                theEffect = new RainVariantScene(appContext, true);
                break;
            case 12:
                theEffect = new SmogScene(appContext, true, 0);
                break;
            case 13:
                theEffect = new SmogScene(appContext, true, 1);
                break;
            case 14:
                theEffect = new RainType14Scene(appContext, true);
                break;
            case 15:
                theEffect = new SnowType15Scene(appContext, true);
                break;
            case 16:
                theEffect = new SnowType16Scene(appContext, true);
                break;
            case 17:
                theEffect = new SnowType17Scene(appContext, true);
                break;
            case 18:
                theEffect = new SnowType18Scene(appContext, true);
                break;
            case 19:
                theEffect = new ThunderStormScene(appContext, true);
                break;
            case 20:
                theEffect = new RainVariantScene(appContext, true, 1);
                break;
            case 21:
                theEffect = new RainVariantScene(appContext, true, 2);
                break;
            case 22:
                theEffect = new RainVariantScene(appContext, true, 3);
                break;
            case 23:
                theEffect = new RainVariantScene(appContext, true, 1);
                break;
            default:
                theEffect = new CloudyDayScene(appContext, true);
                break;
        }
        // Stored under the requested number, so an unknown type such as 40 gets its own key even
        // though it shares the cloudy-day scene class.
        effectCache.put(effectType, theEffect);
        return theEffect;
    }

    public static boolean isAnimationEnabled() {
        // Reports animation as off for every caller.
        return false;
    }

    public static void releaseEffects() {
        // Clears each group's layers, then empties the cache, then recycles all shared bitmaps in
        // EffectUtils.
        int size = effectCache.size();
        EffectGroup group = null;
        for (int index = 0; index < size; index++) {
            group = effectCache.valueAt(index);
            if (group != null) {
                group.clear();
            }
        }
        effectCache.clear();
        EffectUtils.clearBitmapCache();
    }

    public static void init(Context inAppContext) {
        // Stores the application context, so an activity passed in is not itself retained.
        appContext = inAppContext.getApplicationContext();
    }

    public static int getWeatherType() {
        return weatherType;
    }

    public static void updateWeatherType(WeatherInfo weatherInfo){
        // Missing data or a missing today entry sets type 9, which obtainEffect maps to
        // NoDataScene and getBackgroundResId to the not-available background.
        if (weatherInfo != null && weatherInfo.getTodayWeatherData() != null) {
            weatherType = WeatherUtils.getWeatherType(weatherInfo.getTodayWeatherData());
        } else {
            weatherType = 9;
        }
    }

    public static int getBackgroundResId() {
        // 根据天气类型加载固定背景
        switch (getWeatherType()) {
            // Several types share one background: 5 shares the cloudy-night image with 1, and
            // every rain variant uses the rain image; 9 and any unlisted type reach the fallback
            // after the switch.
            case 0:
                return ResourceIds.DrawableIds.w_bg1_cloudy_day;
            case 1:
            case 5:
                return ResourceIds.DrawableIds.w_bg1_cloudy_night;
            case 2:
                return ResourceIds.DrawableIds.w_bg0_fine_day;
            case 3:
                return ResourceIds.DrawableIds.w_bg0_fine_night;
            case 4:
            case 6:
            case 7:
            case 11:
            case 14:
            case 20:
            case 21:
            case 22:
            case 23:
                return ResourceIds.DrawableIds.w_bg_rain;
            case 8:
            case 15:
            case 16:
            case 17:
            case 18:
                return ResourceIds.DrawableIds.w_bg14_day_snow;
            case 10:
                return ResourceIds.DrawableIds.w_bg_overcast;
            case 12:
            case 13:
                return ResourceIds.DrawableIds.w_bg_smog;
            case 19:
                return ResourceIds.DrawableIds.w_bg_thunder_storm;
        }
        return ResourceIds.DrawableIds.w_bg_na;
    }


    /**
     * Keyed by weather type number and shared by all callers; obtainEffect keeps at most one entry
     * in it.
     */
    static final SparseArray<EffectGroup> effectCache
            = new SparseArray<EffectGroup>();
    /**
     * volatile, so a type written on one thread is seen by readers on another; it starts at 9, the
     * no-data type, until updateWeatherType runs.
     */
    static volatile int weatherType = 9;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
}
