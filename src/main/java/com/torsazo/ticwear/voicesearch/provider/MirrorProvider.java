/*
 * Keeps one app-wide copy of mirror data, cached in the "mirror" preferences, and decides when it
 * must be fetched again. Readers call getMirrorInfo. It returns the stored JSON decoded into
 * MirrorInfo. When nothing is stored or the last save is more than ten minutes old, it also starts
 * MirrorService, provided internet use is allowed and a network is up. A fetched reply handed to
 * onUpdateResult is parsed, stored with the current time and passed to each registered listener.
 * On devices that enable scheduled updates, construction also registers a periodic job that
 * targets UpdateMirrorService.
 */
package com.torsazo.ticwear.voicesearch.provider;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.android.common.logging.LogUtil;
import com.torsazo.log.util.Utils;
import com.torsazo.ticwear.voicesearch.utils.InternetPrefs;
import com.torsazo.wear.util.WearDeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MirrorProvider {

    private static String TAG = "MirrorProvider";
    private static final Object lock = new Object();
    /**
     * Volatile, so the unlocked first read in getInstance sees a fully built object.
     */
    private static volatile MirrorProvider instance;
    private ComponentName componentName;
    private Context context;
    /**
     * Callbacks notified after each successful parse; addListener keeps it free of duplicates.
     */
    private final List<MirrorListener> listeners = new ArrayList();
    private SharedPreferences preferences;

    public interface MirrorListener {
        void onMirrorUpdated(MirrorInfo mirrorInfo);
    }

    private MirrorProvider(Context context) {
        this.context = context;
        // Target of the periodic job registered by scheduleUpdateJob.
        this.componentName = new ComponentName(this.context, UpdateMirrorService.class);
        this.preferences = getPreferences(context);
        if (WearDeviceUtil.isScheduledUpdateEnabled()) {
            scheduleUpdateJob();
        }
    }

    // Hourly refresh, as the default last-update time (one hour and ten minutes back) implies.
    private void scheduleUpdateJob() {
        JobScheduler scheduler = (JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A job already pending with this id is left alone, so building the singleton again in a
        // new process does not replace the job and restart its period.
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            if (info.getId() == 135763) {
                LogUtil.warn(TAG, "UpdateMirrorService already exist, return");
                return;
            }
        }
        // Runs on any network and repeats every 3,600,000 ms. After a failure it retries from
        // 300,000 ms (five minutes), growing exponentially.
        JobInfo.Builder builder = new JobInfo.Builder(135763, this.componentName).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setBackoffCriteria(300000, JobInfo.BACKOFF_POLICY_EXPONENTIAL).setPeriodic(3600000);
        LogUtil.warn(TAG, "schedule UpdateMirrorService result %s", scheduler.schedule(builder.build()));
    }

    /**
     * Double-checked locking: once built, the unlocked read skips the lock, and the second read
     * under the lock stops two threads from both constructing. The application context is stored
     * so the lasting instance keeps no caller's Activity or Service alive.
     */
    public static MirrorProvider getInstance(Context context) {
        MirrorProvider localRef = instance;
        if (localRef == null) {
            synchronized (lock) {
                localRef = instance;
                if (localRef == null) {
                    localRef = new MirrorProvider(context.getApplicationContext());
                    instance = localRef;
                }
            }
        }
        return localRef;
    }

    /**
     * Expects JSON with a status field; only "success" is saved, taking the params object of the
     * first element of content.data. Any malformed or missing piece lands in the catch, including
     * a missing bound flag or, on failure, a missing errorMsg. Then nothing is saved, the update
     * time stays old and listeners are not called.
     */
    public void onUpdateResult(String result) {
        try {
            LogUtil.debug(TAG, "update mirror result %s", result);
            MirrorInfo mirrorInfo = null;
            JsonObject resultJson = new JsonParser().parse(result).getAsJsonObject();
            if ("success".equals(resultJson.get("status").getAsString())) {
                JsonObject params = resultJson.getAsJsonObject("content").getAsJsonArray("data").get(0)
                        .getAsJsonObject().get("params").getAsJsonObject();
                mirrorInfo = new MirrorInfo();
                mirrorInfo.bound = params.get("bound").getAsBoolean();
                // Optional fields become null when absent, unlike bound, whose absence aborts the
                // parse.
                mirrorInfo.brandLogoUrl = getStringField(params, "brand_logo_url");
                mirrorInfo.date = getStringField(params, "date");
                mirrorInfo.address = getStringField(params, "address");
                mirrorInfo.distance = getStringField(params, "distance");
                mirrorInfo.location = getStringField(params, "location");
                mirrorInfo.restrictNum = getStringField(params, "restrict_num");
                mirrorInfo.restrict = getStringField(params, "restrict");
                mirrorInfo.latlng = getStringField(params, "latlng");
                mirrorInfo.timestamp = getStringField(params, "timestamp");
                mirrorInfo.brand = getStringField(params, "brand");
                mirrorInfo.number = getStringField(params, "number");
                mirrorInfo.myLocation = getStringField(params, "my_location");
                mirrorInfo.extra = getStringField(params, "");
                // Saving before notifying means a listener that calls getMirrorInfo sees the new
                // data and a fresh time.
                saveMirrorInfo(mirrorInfo);
            } else {
                LogUtil.warn(TAG, "Failed to update mirror info. %s", resultJson.get("errorMsg").getAsString());
            }
            // A failed status leaves mirrorInfo null, so listeners hear only successful parses.
            if (!this.listeners.isEmpty() && mirrorInfo != null) {
                for (int i = 0; i < this.listeners.size(); i++) {
                    this.listeners.get(i).onMirrorUpdated(mirrorInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "Parse mirror info occur error,the result: %s", result);
        }
    }

    /**
     * Returns null for a missing key; a value that is not a JSON primitive throws and ends the
     * whole parse.
     */
    private String getStringField(JsonObject params, String key) {
        JsonElement field = params.get(key);
        return field != null ? field.getAsString() : null;
    }

    /**
     * True when the last save is more than 600,000 ms (ten minutes) old, or lies in the future, as
     * after the clock is set back. Example: a save 4 minutes ago gives 240,000 and false; 11
     * minutes ago gives 660,000 and true.
     */
    public boolean needsSync() {
        long updateDuration = System.currentTimeMillis() - getLastUpdateTime();
        LogUtil.debug(TAG, "mirror needSyncData, updateDuration %s", updateDuration);
        return updateDuration > 600000 || updateDuration < 0;
    }

    // Without a stored time, default to one that is already due for a sync.
    private long getLastUpdateTime() {
        // With this default the age is 4,200,000 ms, well past the 600,000 ms limit.
        long time = (System.currentTimeMillis() - 3600000L) - 600000;
        return this.preferences.getLong("last_update_time", time);
    }

    private void queryMirror() {
        LogUtil.debug(TAG, "query mirror data");
        // Nothing is started, and nothing logged, when the device needs internet consent that has
        // not been given.
        if (!(WearDeviceUtil.requiresInternetConsent() && !InternetPrefs.isInternetAllowed(this.context.getApplicationContext()))) {
            if (Utils.isNetworkAvailable(this.context)) {
                // The age check repeats here, so the empty-cache path also fetches only when the
                // stored time is missing or older than ten minutes.
                if (needsSync()) {
                    MirrorService.startService(this.context);
                } else {
                    LogUtil.debug(TAG, "query mirror data %s, but not need update");
                }
            } else {
                LogUtil.warn(TAG, "query mirror data %s, but no connection");
            }
        }
    }

    /**
     * Repeat registrations, compared with equals, are ignored.
     */
    public void addListener(MirrorListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("mirror", Context.MODE_PRIVATE);
    }

    /**
     * Returns stored data even when stale while a refresh is started in the background. Returns
     * null when nothing is stored or the JSON fails to decode; that error is swallowed.
     */
    public MirrorInfo getMirrorInfo() {
        MirrorInfo mirrorInfo = null;
        String json = this.preferences.getString("last_mirror_info", "");
        if (TextUtils.isEmpty(json)) {
            queryMirror();
        } else {
            if (needsSync()) {
                LogUtil.debug(TAG, "fetchMirrorData");
                queryMirror();
            } else {
                LogUtil.debug(TAG, "fetchMirrorData no need update");
            }
            try {
                mirrorInfo = JSON.parseObject(json, MirrorInfo.class);
            } catch (Exception e) {
            }
        }
        return mirrorInfo;
    }

    private void saveMirrorInfo(MirrorInfo mirrorInfo) {
        String json = JSON.toJSONString(mirrorInfo);
        long updateTime = System.currentTimeMillis();
        // Data and time go in one edit so they stay in step; apply updates the in-memory
        // preferences at once and writes to disk later.
        this.preferences.edit().putString("last_mirror_info", json).putLong("last_update_time", updateTime).apply();
    }
}
