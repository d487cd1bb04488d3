/*
 * Caches weather per location in the "weather" preferences, decides when each entry must be
 * refetched and keeps stored temperatures in the unit chosen in global settings. Locations come
 * from a colon-separated "locations" preference. The list is always led by a single-space entry,
 * which is fetched by address alone; an empty location maps to the plain info key. Readers call
 * getWeatherInfo, which returns cached data and, when due, starts WeatherService. The service
 * hands each reply to handleResult, which stores it, records the time, signals CONTENT_URI and
 * informs listeners. A settings observer rewrites every stored location when the unit changes, and
 * a preference listener reloads locations.
 */
package com.torsazo.ticwear.voicesearch.provider;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torsazo.android.common.logging.LogUtil;
import com.torsazo.log.util.Utils;
import com.torsazo.ticwear.resources.ResourceIds.StringIds;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;
import com.torsazo.ticwear.voicesearch.model.WeatherResponse;
import com.torsazo.ticwear.voicesearch.utils.InternetPrefs;
import com.torsazo.wear.util.WearDeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeatherProvider implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static WeatherProvider instance;
    private static String TAG = "WeatherProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://com.torsazo.provider.weather");
    private static final Object lock = new Object();
    private Context context;
    private ComponentName componentName;
    private SharedPreferences preferences;
    /**
     * Parsed list, always led by " "; the settings observer walks it on the main thread.
     */
    private final List<String> locations = new ArrayList();
    /**
     * Times of saves made in this process, keyed by location; read before the preference copy, so
     * after a restart only the preferences count.
     */
    private final HashMap<String, Long> lastUpdateTimes = new HashMap();
    private final List<WeatherUpdateListener> listeners = new ArrayList();
    private WeatherErrorListener errorListener;
    /**
     * One-shot callback for the " " location, cleared once it fires.
     */
    private WeatherCallback weatherCallback;

    public interface WeatherCallback {
        void onResult(WeatherInfo weatherInfo);
    }

    public interface WeatherErrorListener {
        void onError(String message);
    }

    public interface WeatherUpdateListener {
        void onUpdated(String location, WeatherInfo weatherInfo);
    }

    private WeatherProvider(Context context) {
        this.context = context;
        this.componentName = new ComponentName(this.context, UpdateWeatherService.class);
        this.preferences = getPreferences(context);
        // Locations are loaded first because the refresh and the observer below both depend on the
        // list.
        loadLocations();
        this.preferences.registerOnSharedPreferenceChangeListener(this);
        // Starts a fetch at creation; the null location reaches WeatherService empty, and the
        // service then tries every stored location.
        refreshDefault();
        ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                String tempUnit = Settings.Global.getString(WeatherProvider.this.context.getContentResolver(), "temperature");
                LogUtil.debug(WeatherProvider.TAG, "onChange:tempUnit %s", tempUnit);
                // Runs on the main looper. An empty or missing setting changes nothing;
                // "fahrenheit" converts to F and any other value to C.
                if (!TextUtils.isEmpty(tempUnit)) {
                    boolean isFahrenheit = "fahrenheit".equals(tempUnit);
                    for (String location : WeatherProvider.this.locations) {
                        WeatherProvider.this.convertLocationUnit(location, isFahrenheit);
                    }
                }
            }
        };
        Uri temperatureUri = Settings.Global.getUriFor("temperature");
        // Passing false watches only this exact setting, not URIs below it.
        context.getContentResolver().registerContentObserver(temperatureUri, false, contentObserver);
        if (WearDeviceUtil.isScheduledUpdateEnabled()) {
            scheduleUpdateJob();
        }
    }

    private void loadLocations() {
        this.locations.clear();
        this.locations.addAll(parseLocations(this.preferences));
    }

    public static WeatherProvider getInstance(Context context) {
        WeatherProvider localRef = instance;
        if (localRef == null) {
            synchronized (lock) {
                localRef = instance;
                if (localRef == null) {
                    localRef = new WeatherProvider(context.getApplicationContext());
                    instance = localRef;
                }
            }
        }
        return localRef;
    }

    public void addListener(WeatherUpdateListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(WeatherUpdateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Null and empty locations share the "w_info" key. " " gets "w_info_ " because
     * TextUtils.isEmpty is false for a space. Returns null when nothing is stored or the JSON
     * fails to decode; a decode failure also triggers a fetch.
     */
    public WeatherInfo getWeatherInfo(String location) {
        WeatherInfo weatherInfo = null;
        if (TextUtils.isEmpty(location)) {
            location = "";
        }
        String json = this.preferences.getString(getPrefKey(location), "");
        if (TextUtils.isEmpty(json)) {
            queryWeather(location);
        } else {
            // With scheduled updates on, cached data is returned without an age check and the job
            // handles refresh; otherwise a stale entry triggers queryWeather.
            if (!WearDeviceUtil.isScheduledUpdateEnabled()) {
                if (needsSync(location)) {
                    LogUtil.debug(TAG, "fetchWeatherData: location %s", location);
                    queryWeather(location);
                } else {
                    LogUtil.debug(TAG, "fetchWeatherData: location %s no need update", location);
                }
            }
            try {
                weatherInfo = JSON.parseObject(json, WeatherInfo.class);
            } catch (Exception e) {
                LogUtil.debug(TAG, "fetchWeatherData parse error ", e);
                queryWeather(location);
            }
        }
        return weatherInfo;
    }

    private String getPrefKey(String location) {
        if (TextUtils.isEmpty(location)) {
            return "w_info";
        }
        // Example: "home" maps to "w_info_home".
        return "w_info_" + location;
    }

    private void queryWeather(String location) {
        LogUtil.debug(TAG, "query weather data %s", location);
        // With internet consent required but not given, no fetch starts and nothing is logged.
        if (WearDeviceUtil.requiresInternetConsent() && !InternetPrefs.isInternetAllowed(this.context.getApplicationContext())) {
            return;
        }
        if (Utils.isNetworkAvailable(this.context)) {
            if (needsSync(location)) {
                WeatherService.start(this.context, location);
            } else {
                LogUtil.debug(TAG, "query weather data %s, but not need update", location);
            }
        } else {
            LogUtil.warn(TAG, "query weather data %s, but no connection", location);
        }
    }

    /**
     * On success, the first data element's params are saved under this location and listeners are
     * told. The error listener is cleared after every decoded reply, success or failure, so it
     * reports at most once. A parse failure jumps to the catch before that line and leaves it set.
     */
    public void handleResult(String location, String result) {
        try {
            LogUtil.debug(TAG, "update %s, result %s", location, result);
            WeatherResponse RESPONSE = JSON.parseObject(result, WeatherResponse.class);
            WeatherInfo weatherInfo = null;
            if (RESPONSE.isSuccess()) {
                weatherInfo = RESPONSE.content.data.get(0).params;
                saveWeatherInfo(location, weatherInfo);
                // Fires only when a callback is set and the reply is for " ", then clears it so it
                // fires once.
                if (!(this.weatherCallback == null || !" ".equals(location) || this.weatherCallback == null)) {
                    this.weatherCallback.onResult(weatherInfo);
                    this.weatherCallback = null;
                }
            } else {
                String tempMessage = "";
                if (RESPONSE.errorMsg != null) {
                    // A failure without errorMsg is reported as an empty message.
                    tempMessage = RESPONSE.errorMsg.desc;
                }
                if (this.errorListener != null) {
                    this.errorListener.onError(tempMessage);
                }
                LogUtil.warn(TAG, "Failed to update weather info. %s", tempMessage);
            }
            this.errorListener = null;
            if (!(this.listeners.isEmpty() || weatherInfo == null)) {
                for (int i = 0; i < this.listeners.size(); i++) {
                    this.listeners.get(i).onUpdated(location, weatherInfo);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Parse weather info occur error,the result: " + result);
        }
    }

    private void refreshDefault() {
        queryWeather(null);
    }

    public String getUpdateTimeText() {
        // Describes how long ago the " " location was last saved, relative to now.
        CharSequence timeRange = DateUtils.getRelativeTimeSpanString(getLastUpdateTime(), System.currentTimeMillis(), 0, 262144);
        return this.context.getString(StringIds.weather_update_time, new Object[]{timeRange});
    }

    public long getLastUpdateTime() {
        return readLastUpdateTime(" ");
    }

    // Without a stored time, default to one that is already due for a sync.
    private long readLastUpdateTime(String location) {
        // Null is turned into "" for the cache lookup; a cached time beats the stored one.
        if (TextUtils.isEmpty(location)) {
            location = "";
        }
        Long curLastUpdateTime = this.lastUpdateTimes.get(location);
        if (curLastUpdateTime != null) {
            return curLastUpdateTime;
        }
        // Stored under "w_time" plus the info key, e.g. "w_timew_info_home". The default is
        // 2,400,000 ms old, past the 600,000 ms limit.
        return this.preferences.getLong("w_time" + getPrefKey(location), (System.currentTimeMillis() - 1800000L) - 600000);
    }

    /**
     * Due when the last save is over 600,000 ms (ten minutes) old or lies in the future. Example:
     * saved 12 minutes ago gives 720,000 and true.
     */
    public boolean needsSync(String location) {
        long updateDuration = System.currentTimeMillis() - readLastUpdateTime(location);
        LogUtil.debug(TAG, "location %s needSyncData, updateDuration %s", location, updateDuration);
        return updateDuration > 600000 || updateDuration < 0;
    }

    private void saveWeatherInfo(String location, WeatherInfo weatherInfo) {
        String json = JSON.toJSONString(weatherInfo);
        long updateTime = System.currentTimeMillis();
        String pref = getPrefKey(location);
        // Data and time are written in one edit; the time is also cached for this location.
        // Observers of CONTENT_URI are then told to reload.
        this.preferences.edit().putString(pref, json).putLong("w_time" + pref, updateTime).apply();
        this.lastUpdateTimes.put(location, updateTime);
        this.context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    /**
     * Rewrites one location's stored JSON in place. The update time stays as it was, and no
     * listener or CONTENT_URI notice is sent. Any failure is logged and leaves the stored text
     * unchanged.
     */
    private void convertLocationUnit(String location, boolean isFahrenheit) {
        String pref = getPrefKey(location);
        String json = this.preferences.getString(pref, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                WeatherInfo weatherInfo = JSON.parseObject(json, WeatherInfo.class);
                if (weatherInfo != null) {
                    convertDataUnit(weatherInfo.yesterday, isFahrenheit);
                    for (WeatherInfo.WeatherData data : weatherInfo.pageData) {
                        convertDataUnit(data, isFahrenheit);
                    }
                    this.preferences.edit().putString(pref, JSON.toJSONString(weatherInfo)).apply();
                }
            } catch (Exception e) {
                Log.w(TAG, "Fail to convert the temperature unit.", e);
            }
        }
    }

    private void convertDataUnit(WeatherInfo.WeatherData data, boolean isFahrenheit) {
        if (data != null) {
            // Converts only on a mismatch, so repeating it for the same unit does nothing; any
            // other unit is left alone.
            if ("F".equals(data.unit) && !isFahrenheit) {
                data.unit = "C";
                data.currentTemp = convertToCelsius(data.currentTemp);
                data.maxTemp = convertToCelsius(data.maxTemp);
                data.minTemp = convertToCelsius(data.minTemp);
            } else if ("C".equals(data.unit) && isFahrenheit) {
                data.unit = "F";
                data.currentTemp = convertToFahrenheit(data.currentTemp);
                data.maxTemp = convertToFahrenheit(data.maxTemp);
                data.minTemp = convertToFahrenheit(data.minTemp);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Saves and unit rewrites also write these preferences; only the locations key reacts
        // here.
        if ("locations".equals(key)) {
            synchronized (this.locations) {
                // The list is rebuilt while holding its lock, then a fetch for all locations is
                // requested.
                loadLocations();
                refreshDefault();
            }
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("weather", Context.MODE_PRIVATE);
    }

    /**
     * A missing key defaults to " "; " " is always first and repeats are dropped. Example:
     * "home:work:home" gives [" ", "home", "work"]; a stored " " adds nothing new.
     */
    public static ArrayList<String> parseLocations(SharedPreferences preferences) {
        String line = preferences.getString("locations", " ");
        ArrayList<String> locations = new ArrayList();
        locations.add(" ");
        if (!line.isEmpty()) {
            String[] splits = line.split(":");
            for (int i = 0; i < splits.length; i++) {
                if (!locations.contains(splits[i])) {
                    locations.add(splits[i]);
                }
            }
        }
        return locations;
    }

    private void scheduleUpdateJob() {
        // Repeats every 1,800,000 ms (30 minutes) on any network, backing off exponentially from
        // five minutes. A pending job with this id is left in place.
        JobInfo.Builder builder = new JobInfo.Builder(135762, this.componentName).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setBackoffCriteria(300000, JobInfo.BACKOFF_POLICY_EXPONENTIAL).setPeriodic(1800000);
        JobScheduler scheduler = (JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            if (info.getId() == 135762) {
                LogUtil.warn(TAG, "UpdateWeatherService already exist, return");
                return;
            }
        }
        LogUtil.warn(TAG, "schedule UpdateWeatherService result %s", scheduler.schedule(builder.build()));
    }

    private String convertToCelsius(String temperatureStr) {
        // Empty input gives ""; a value that is not a whole number, such as "12.5", is returned
        // unchanged.
        if (TextUtils.isEmpty(temperatureStr)) {
            return "";
        }
        try {
            return String.valueOf(fahrenheitToCelsius(Integer.parseInt(temperatureStr)));
        } catch (NumberFormatException ex) {
            return temperatureStr;
        }
    }

    private String convertToFahrenheit(String temperatureStr) {
        // Same empty and non-integer rules as convertToCelsius.
        if (TextUtils.isEmpty(temperatureStr)) {
            return "";
        }
        try {
            return String.valueOf(celsiusToFahrenheit(Integer.parseInt(temperatureStr)));
        } catch (NumberFormatException ex) {
            return temperatureStr;
        }
    }

    private int fahrenheitToCelsius(int fahrenheit) {
        // Example: 68 F gives (36 × 5) / 9 = 20 C.
        return Math.round(((fahrenheit - 32.0f) * 5.0f) / 9.0f);
    }

    private int celsiusToFahrenheit(int celsius) {
        // Example: 21 C gives 69.8, rounded to 70. Going F to C to F can shift by one: 69 F
        // becomes 21 C, then 70 F.
        return Math.round((((9.0f * celsius) / 5.0f) + 32.0f));
    }
}
