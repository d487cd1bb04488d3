/*
 * Serves a weather tile. a(int) saves the tile id and then pushes one of three RemoteViews
 * layouts: a location-permission prompt, an offline notice, or a weather card built from
 * WeatherProvider's data for a one-space location key. onCreate fills the context, packageName and
 * tracker fields that every other method uses. b registers this service as a WeatherProvider
 * listener, starts an analytics timer and requests a refresh of the tile, while c removes the
 * listener and ends the timer. onUpdated requests a refresh of the saved tile id.
 */
package com.torsazo.ticwear.voicesearch.tile;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.google.android.clockwork.tiles.TileData;
import com.google.android.clockwork.tiles.TileProviderService;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.NetworkUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;
import com.torsazo.ticwear.voicesearch.jovi.IntentHelper;
import com.torsazo.ticwear.voicesearch.jovi.JoviUtil;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;
import com.torsazo.ticwear.voicesearch.provider.WeatherProvider;
import com.torsazo.ticwear.voicesearch.utils.PermissionUtils;

public class WeatherTileService extends TileProviderService implements WeatherProvider.WeatherUpdateListener {

    private Context context;
    private String packageName;
    private VoiceSearchAnalytics tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(WeatherTileService.class.getSimpleName(), "onCreate");
        context = getApplication();
        packageName = getPackageName();
        tracker = VoiceSearchAnalytics.getInstance(context);
        tracker.logEvent("weather_tile");
    }

    @Override
    protected void a(int tileId) {
        LogUtil.debug(WeatherTileService.class.getSimpleName(), "onTileUpdate");
        // Saved on every pass, so onUpdated can target this tile without being handed its id.
        TileUtils.saveWeatherTileId(context, tileId);
        // Without fine location, the tile only shows a button carrying IntentHelper's
        // PendingIntent for this tile id and that permission, and no weather lookup runs.
        if (!PermissionUtils.hasAllPermissions(context, "android.permission.ACCESS_FINE_LOCATION")) {
            RemoteViews rv = new RemoteViews(packageName, R.layout.tile_weather_location_layout);
            rv.setOnClickPendingIntent(R.id.tile_weather_location_button,
                    IntentHelper.permissionPendingIntent(context, tileId, "android.permission.ACCESS_FINE_LOCATION"));
            pushTileData(rv, tileId);
            return;
        }
        // The one-space key here is the same value onUpdated filters on.
        WeatherInfo weatherInfo = WeatherProvider.getInstance(context).getWeatherInfo(" ");
        boolean isNetworkAvailable = NetworkUtil.isConnected(context);
        // A null result with no network shows the offline layout. A null result while connected
        // returns without pushing anything, so the tile is left as it was.
        if (weatherInfo == null && !isNetworkAvailable) {
            RemoteViews rv = new RemoteViews(packageName, R.layout.tile_weather_offline_layout);
            pushTileData(rv, tileId);
            return;
        }
        if (weatherInfo == null) {
            return;
        }
        WeatherInfo.WeatherData currentData = weatherInfo.getTodayWeatherData();
        // When today's data is missing, nothing is pushed either.
        if (currentData != null) {
            RemoteViews rv = new RemoteViews(packageName, R.layout.tile_weather_layout);
            rv.setTextViewText(R.id.tile_weather_title,
                    String.format("%s▪%s", currentData.location, currentData.weather));
            rv.setTextViewText(R.id.tile_weather_temp, JoviUtil.appendDegree(currentData.currentTemp));
            rv.setTextViewText(R.id.tile_weather_range,
                    context.getString(R.string.jovi_temp_range, currentData.maxTemp, currentData.minTemp));
            // isDaytime picks both the day or night background and, for "clear", the sun or moon
            // icon.
            rv.setInt(R.id.tile_weather_root, "setBackgroundResource",
                    currentData.isDaytime() ? R.drawable.bg_tile_weather_day : R.drawable.bg_tile_weather_night);
            rv.setInt(R.id.tile_weather_aqi, "setBackgroundResource", getAqiIcon(currentData.pm25));
            rv.setTextViewText(R.id.tile_weather_aqi, currentData.pm25Type);
            rv.setImageViewResource(R.id.tile_weather_icon,
                    getWeatherIcon(currentData.weatherBg, currentData.isDaytime()));
            // The click intent carries the whole WeatherInfo serialized with fastjson, not just
            // today's data.
            rv.setOnClickPendingIntent(R.id.tile_weather_root,
                    TileUtils.getWeatherPendingIntent(context, JSON.toJSONString(weatherInfo)));
            pushTileData(rv, tileId);
        }
    }

    /**
     * Null and unknown types fall back to the sun icon. Only "clear" depends on isDay, and icy and
     * thunder share the rain icon with the rainy types.
     */
    public static int getWeatherIcon(String weatherType, boolean isDay) {
        if (weatherType == null) {
            return R.drawable.jovi_w_sun;
        }
        switch (weatherType) {
            case "clear":
                return isDay ? R.drawable.jovi_w_sun : R.drawable.jovi_w_moon;
            case "cloudy":
                return R.drawable.jovi_w_cloudy;
            case "dusty":
                return R.drawable.jovi_w_dust;
            case "foggy":
                return R.drawable.jovi_w_foggy;
            case "gloomy":
                return R.drawable.jovi_w_cloudy;
            case "hazy":
                return R.drawable.jovi_w_haze;
            case "heavy_rainy":
            case "light_rainy":
            case "rainy":
            case "icy":
                return R.drawable.jovi_w_rain;
            case "heavy_snowy":
            case "light_snowy":
            case "snowy":
                return R.drawable.jovi_w_snow;
            case "thunder":
                return R.drawable.jovi_w_rain;
            default:
                return R.drawable.jovi_w_sun;
        }
    }

    /**
     * Buckets the value at 50, 100, 150, 200 and 300: "120" gives jovi_aqi_3 and "301" gives
     * jovi_aqi_6. Empty, negative and non-integer input all land in the first bucket, because a
     * failed parse leaves pm25Int at 0; this includes "75.5" and " 80", since valueOf does not
     * trim.
     */
    private int getAqiIcon(String pm25) {
        if (TextUtils.isEmpty(pm25)) {
            return R.drawable.jovi_aqi_1;
        }
        int pm25Int = 0;
        try {
            pm25Int = Integer.valueOf(pm25);
        } catch (NumberFormatException e) {
            LogUtil.warn(WeatherTileService.class.getSimpleName(), "weather aqi error: " + pm25);
        }
        if (pm25Int <= 50) {
            return R.drawable.jovi_aqi_1;
        } else if (pm25Int <= 100) {
            return R.drawable.jovi_aqi_2;
        } else if (pm25Int <= 150) {
            return R.drawable.jovi_aqi_3;
        } else if (pm25Int <= 200) {
            return R.drawable.jovi_aqi_4;
        } else if (pm25Int <= 300) {
            return R.drawable.jovi_aqi_5;
        } else {
            return R.drawable.jovi_aqi_6;
        }
    }

    /**
     * All three layouts pushed by a(int) pass through here, wrapped by the TileData.a chain and
     * handed with tileId to the inherited two-argument a.
     */
    private void pushTileData(RemoteViews rv, int tileId) {
        a(tileId, new TileData.a().a(rv).a());
    }

    @Override
    protected void b(int tileId) {
        super.b(tileId);
        LogUtil.debug(WeatherTileService.class.getSimpleName(), "onTileFocus");
        WeatherProvider.getInstance(context).addListener(this);
        tracker.startTimer("weather_tile");
        // Saving here as well means onUpdated can target this tile even before a(int) has run for
        // it.
        TileUtils.saveWeatherTileId(context, tileId);
        ComponentName me = new ComponentName(this, WeatherTileService.class);
        // ask the tile host to refresh this tile
        new com.google.android.clockwork.tiles.a(WeatherTileService.this, me).a(tileId);
    }

    @Override
    protected void c(int tileId) {
        super.c(tileId);
        LogUtil.debug(WeatherTileService.class.getSimpleName(), "onTileBlur");
        // Reverses the addListener and startTimer calls made in b.
        WeatherProvider.getInstance(context).removeListener(this);
        tracker.endTimer("weather_tile");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(WeatherTileService.class.getSimpleName(), "onDestroy");
        // Pairs with the logEvent call in onCreate, both under the "weather_tile" name.
        tracker.logEventName("weather_tile");
    }

    @Override
    public void onUpdated(String location, WeatherInfo info) {
        // Updates for any other location are ignored. The refresh targets whatever id a(int) or b
        // last saved.
        if (!" ".equals(location)) {
            return;
        }
        ComponentName me = new ComponentName(this, WeatherTileService.class);
        new com.google.android.clockwork.tiles.a(WeatherTileService.this, me).a(TileUtils.getWeatherTileId(context));
    }
}
