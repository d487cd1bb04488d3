/*
 * Schedules periodic hotword model update checks and installs the models they deliver. init
 * registers a global receiver for the alarm's START broadcast and a local receiver for the
 * HOTWORD_MODEL broadcast, creates one HotwordUpdater per model name, and sets a repeating alarm.
 * Each alarm starts every updater when auto-update is on; when an updater broadcasts a verified
 * file, UpdateFileTask replaces the installed model on a background thread. uninit unregisters the
 * receivers, cancels the alarm and then cancels the jobs; the updaters list exists only after
 * init.
 */
package com.torsazo.speech.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torsazo.android.common.util.LogUtil;
import com.torsazo.log.TrackEvent;
import com.torsazo.speech.hotword.HotwordModelMgr;
import com.torsazo.speech.hotword.HotwordUpdateConfig;
import com.torsazo.speech.tracking.LogTrackHelper;
import com.torsazo.speech.util.FileUtils;
import com.torsazo.speech.util.SdkConfig;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ModelUpdateManager {
  private List<UpdateJob> updaters;
  private BroadcastReceiver startReceiver;
  private BroadcastReceiver hotwordReceiver;
  /**
   * Set true in the install task's onPreExecute and false in its onPostExecute.
   */
  private boolean updating;
  /**
   * Kept so cancelAlarm can cancel the same PendingIntent that was scheduled.
   */
  private PendingIntent alarmIntent;

  public void init(Context context) {
    LogUtil.debug("ModelUpdateMgr", "init");
    // Receivers are registered before the alarm is set, so the first START broadcast has a
    // listener.
    registerReceivers(context);
    createUpdaters(context);
    scheduleAlarm(context);
  }

  public void uninit(Context context) {
    LogUtil.debug("ModelUpdateMgr", "unInit");
    unregisterReceivers(context);
    cancelAlarm(context);
    // Job cancellation is posted to the main looper, the thread on which HotwordUpdater's
    // clearCall also runs.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        cancelUpdateJobs();
      }
    });
  }

  private void scheduleAlarm(Context context) {
    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (manager == null) {
      LogUtil.error("ModelUpdateMgr", "Get alarm failed");
      return;
    }
    // Uses elapsed time since boot. The first alarm comes 5 minutes after init, then roughly every
    // 4 hours (14,400,000 ms); the inexact setting lets the system batch alarms, and
    // ELAPSED_REALTIME does not wake the device.
    long firstTime = SystemClock.elapsedRealtime();
    firstTime += 5 * 60 * 1000; //5分钟后
    Intent intent = new Intent("com.torsazo.update.START");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated init calls reuse a single
    // PendingIntent instead of stacking alarms.
    alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    manager.setInexactRepeating(
        AlarmManager.ELAPSED_REALTIME,
        firstTime,
        4 * 60 * 60 * 1000,
        alarmIntent);
  }

  private void cancelAlarm(Context context) {
    if (alarmIntent != null) {
      AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      if (manager == null) {
        LogUtil.error("ModelUpdateMgr", "Get alarm failed");
        return;
      }

      manager.cancel(alarmIntent);
    }
  }

  private void registerReceivers(Context context) {
    startReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        LogUtil.debug("ModelUpdateMgr", "onReceive : " + intent);

        if ("com.torsazo.update.START".equals(intent.getAction())) {
          startUpdateJobs();
        }
      }
    };
    IntentFilter filter = new IntentFilter("com.torsazo.update.START");
    // Registered on the application context, not through LocalBroadcastManager, because the
    // alarm's broadcast comes from the system.
    context.getApplicationContext().registerReceiver(startReceiver, filter);

    hotwordReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        LogUtil.debug("ModelUpdateMgr", "onReceive : " + intent);

        if ("com.torsazo.update.HOTWORD_MODEL".equals(intent.getAction())) {
          String type = intent.getStringExtra("extra_update_type");
          String fromDir = intent.getStringExtra("extra_from_dir");

          // Both extras are required; a broadcast missing either one is tracked as a bad-arguments
          // failure and ignored.
          if (TextUtils.isEmpty(type) || TextUtils.isEmpty(fromDir)) {
            LogUtil.debug("ModelUpdateMgr",
                    "Abort to update, bad args ");
            TrackEvent.EventFactory factory = LogTrackHelper.newEventBuilder();
            if (factory != null) {
              factory.simple().key("update_failed").category("failed_cause_bad_args").track();
            }
            return;
          }

          startUpdateFile(context, type, fromDir);
        }
      }
    };

    // Local registration, matching the LocalBroadcastManager send in
    // HotwordUpdater.onDownloadFinished.
    LocalBroadcastManager.getInstance(context.getApplicationContext())
      .registerReceiver(hotwordReceiver, new IntentFilter("com.torsazo.update.HOTWORD_MODEL"));
  }

  private void unregisterReceivers(Context context) {
    if (startReceiver != null) {
      context.getApplicationContext().unregisterReceiver(startReceiver);
    }
    if (hotwordReceiver != null) {
      LocalBroadcastManager.getInstance(context.getApplicationContext())
          .unregisterReceiver(hotwordReceiver);
    }
  }

  private void setUpdating(boolean updating) {
    this.updating = updating;
  }

  private void startUpdateFile(Context context, String type, String dir) {
    File file = new File(dir);
    new UpdateFileTask(this, context, type, file).execute();
  }

  /**
   * Static class holding the manager only through a SoftReference, so a running task does not keep
   * the manager strongly reachable. The result Bundle carries a success flag and the model name;
   * an empty Bundle means failure, because the flag then defaults to false.
   */
  private static class UpdateFileTask extends AsyncTask<Void, Void, Bundle> {
    SoftReference<ModelUpdateManager> managerRef;

    String successExtra = "extra_update_success";
    String typeExtra = "extra_string_type";

    Context appContext;
    String modelName;
    File modelFile;

    public UpdateFileTask(ModelUpdateManager manager, Context context, String modelName, File modelFile) {
      this.managerRef = new SoftReference<>(manager);
      this.appContext = context.getApplicationContext();
      this.modelName = modelName;
      this.modelFile = modelFile;
    }

    @Override
    protected void onPreExecute() {
      ModelUpdateManager manager = managerRef.get();
      if (manager != null) {
        manager.setUpdating(true);
      } else {
        LogUtil.warn("ModelUpdateMgr", "Can not get manager reference onPreExecute");
      }
    }

    @Override
    protected Bundle doInBackground(Void... params) {
      try {
        // Installs in this order: check that the SDK supports the file, delete the old models,
        // install the new one, then delete the downloaded file. Any exception on the way also
        // deletes the downloaded file and returns an empty Bundle.
        boolean support = HotwordModelMgr.getInstance().isModelSupported(modelFile);
        if (!support) {
          throw new IllegalArgumentException("The model is not support by current sdk");
        }

        HotwordModelMgr.getInstance().deleteModels(appContext, modelName);
        HotwordModelMgr.getInstance().updateModel(appContext, modelName, modelFile);
        FileUtils.deleteFile(modelFile);

        Bundle bundle = new Bundle();
        bundle.putBoolean(successExtra, true);
        bundle.putString(typeExtra, modelName);
        return bundle;
      } catch (Exception e) {
        FileUtils.deleteFile(modelFile);
        LogUtil.debug("ModelUpdateMgr", "update file failed ", e);
        return new Bundle();
      }
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
      ModelUpdateManager manager = managerRef.get();
      boolean result = bundle.getBoolean(successExtra, false);
      // Tracking and the flag reset happen only while the manager is still reachable through the
      // reference.
      if (manager != null) {
        TrackEvent.EventFactory factory = LogTrackHelper.newEventBuilder();
        if (factory != null && result) {
          factory.simple().key("update_success").track();
        } else if (factory != null) {
          factory.simple().key("update_failed").category("failed_on_update_file_task").track();
        }
        manager.setUpdating(false);
      } else {
        LogUtil.warn("ModelUpdateMgr", "Can not get manager reference onPostExecute");
      }
    }
  }

  private void createUpdaters(Context context) {
    updaters = new ArrayList<>();
    // One updater per name returned by getModelVersions; an empty result leaves no jobs to run.
    for (String name : HotwordModelMgr.getInstance().getModelVersions()) {
      updaters.add(new HotwordUpdater(context, name));
    }
  }

  private void startUpdateJobs() {
    LogUtil.debug("ModelUpdateMgr", "startModelUpdateJob");
    HotwordUpdateConfig config = SdkConfig.getUpdateConfig();
    // Only null and autoUpdate are checked here; each HotwordUpdater also requires appName and
    // uid.
    if (config != null && config.autoUpdate) {
      for (UpdateJob job : updaters) {
        job.start();
      }
    } else {
      LogUtil.debug("ModelUpdateMgr", "Abort to start update, case config is: " + config);
    }
  }

  private void cancelUpdateJobs() {
    LogUtil.debug("ModelUpdateMgr", "cancelModelUpdateJob");
    // The null check lets uninit run safely when init never created the list.
    if (updaters != null) {
      for (UpdateJob job : updaters) {
        job.cancel();
      }
    }
  }

}
