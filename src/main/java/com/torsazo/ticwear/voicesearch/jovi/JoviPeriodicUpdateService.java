/*
 * Schedules and runs a background job that fetches recommended cards every two hours, but only
 * while the device is charging and on any network. scheduleJob registers the job under id 20001
 * unless one with that id is already pending. onStartJob then runs a JoviCardTask with the
 * companion JSON and reports the job finished once the task posts its result or is cancelled. The
 * job is periodic, so it never reschedules itself.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.torsazo.ticwear.voicesearch.model.JoviCard;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class JoviPeriodicUpdateService extends JobService {
  public static void scheduleJob(Context context) {
    JobScheduler jobScheduler = JoviUtil.getJobScheduler(context);

    // Check if job has already been scheduled
    JobInfo pendingJob = JoviUtil.getPendingJob(jobScheduler, 20001);
    // JobScheduler replaces a job that has the same id, so an already pending job is left alone to
    // keep its current timing.
    if (pendingJob != null) {
      return;  // Exit early
    }

    ComponentName service = new ComponentName(context, JoviPeriodicUpdateService.class);
    JobInfo.Builder builder = new JobInfo.Builder(20001, service);
    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
    builder.setPeriodic(TimeUnit.HOURS.toMillis(2));
    builder.setRequiresCharging(true);

    jobScheduler.schedule(builder.build());
  }

  @Override
  @SuppressLint("StaticFieldLeak")
  public boolean onStartJob(final JobParameters params) {
    final Context context = getApplicationContext();
    String recCardsUrl = ServerUrls.getInstance(context).getRecCardsUrl();
    JoviCardTask joviTask = new JoviCardTask(context, recCardsUrl) {
      @Override
      protected void onPostExecute(Object o) {
        saveAttentionTailNumber((List<JoviCard>) o);
      }

      @Override
      protected void saveAttentionTailNumber(List<JoviCard> cards) {
        // The fetched cards are not stored here; this override only ends the job, and false asks
        // for no retry because the periodic schedule brings the next fetch.
        jobFinished(params, false);
      }

      @Override
      protected void onCancelled() {
        jobFinished(params, false);
      }
    };

    // Start getting data asynchronously
    joviTask.execute(JoviUtil.buildCompanionJson(context));
    // true tells the scheduler that work continues on the task's thread, so the job stays active
    // until jobFinished is called from the task.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // false means a job stopped early is dropped rather than retried; the next period still runs.
    return false;
  }

}
