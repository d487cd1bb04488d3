/*
 * Runs a one-shot job that fetches recommended cards and then schedules itself for the next time
 * slot. The slots are 6:50, 7:50, 8:50, 17:50, 18:50 and 19:50 local time, each plus a random
 * jitter under 20 minutes. After 19:50 the next slot is 6:50 the following day. When the fetch
 * yields no cards or is cancelled, the job asks the scheduler for a retry instead of choosing a
 * new slot.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.voicesearch.model.JoviCard;

import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class JoviUpdateService extends JobService {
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
        // A null list means the request failed or was refused; jobFinished with true then asks for
        // a retry. Only a run with cards schedules the next slot, since the job is not periodic.
        boolean hasData = cards != null;
        jobFinished(params, !hasData);
        if (hasData) {
          scheduleJob(context);
        }
      }

      @Override
      protected void onCancelled() {
        jobFinished(params, true);
      }
    };

    // Start getting data asynchronously
    joviTask.execute(JoviUtil.buildCompanionJson(context));
    return true;
  }

  /**
   * Does nothing while a job with id 20000 is pending, so repeated calls keep the slot first
   * chosen. Otherwise the job needs any network and starts no sooner than nextDelayMillis from
   * now.
   */
  public static void scheduleJob(Context context) {
    JobScheduler jobScheduler = JoviUtil.getJobScheduler(context);

    // Check if job has already been scheduled
    JobInfo pendingJob = JoviUtil.getPendingJob(jobScheduler, 20000);
    if (pendingJob != null) {
      return;  // Exit early
    }

    ComponentName service = new ComponentName(context, JoviUpdateService.class);
    JobInfo.Builder builder = new JobInfo.Builder(20000, service);
    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
    long delayMillis = nextDelayMillis();
    builder.setMinimumLatency(delayMillis);

    int result = jobScheduler.schedule(builder.build());
    LogUtil.d("JoviUpdateService", "jovi job schedule result %s", result == JobScheduler.RESULT_SUCCESS);
  }

  /**
   * Gives today's midnight in the default time zone. Milliseconds are not reset, so the value can
   * be up to 999 ms past midnight.
   */
  private static long startOfDayMillis() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    return calendar.getTimeInMillis();
  }

  private static long nextDelayMillis() {
    long now = System.currentTimeMillis();
    long start = startOfDayMillis();

    long time6 = TimeUnit.HOURS.toMillis(6) + TimeUnit.MINUTES.toMillis(50);
    long time7 = TimeUnit.HOURS.toMillis(7) + TimeUnit.MINUTES.toMillis(50);
    long time8 = TimeUnit.HOURS.toMillis(8) + TimeUnit.MINUTES.toMillis(50);

    long time17 = TimeUnit.HOURS.toMillis(17) + TimeUnit.MINUTES.toMillis(50);
    long time18 = TimeUnit.HOURS.toMillis(18) + TimeUnit.MINUTES.toMillis(50);
    long time19 = TimeUnit.HOURS.toMillis(19) + TimeUnit.MINUTES.toMillis(50);

    long delay = randomJitterMillis();
    // abs is the time elapsed since midnight, and the first slot still ahead is chosen. At 12:00
    // that is 17:50, for a delay of 5 h 50 min plus jitter. At 20:30 no slot is left today, so the
    // delay runs to 6:50 tomorrow: 10 h 20 min.
    long abs = now - start;
    if (abs < time6) {
      delay += start + time6 - now;
    } else if (abs < time7) {
      delay += start + time7 - now;
    } else if (abs < time8) {
      delay += start + time8 - now;
    } else if (abs < time17) {
      delay += start + time17 - now;
    } else if (abs < time18) {
      delay += start + time18 - now;
    } else if (abs < time19) {
      delay += start + time19 - now;
    } else {
      delay += start + TimeUnit.DAYS.toMillis(1) + time6 - now;
    }
    return delay;
  }

  private static long randomJitterMillis() {
    Random random = new Random();
    // The jitter is uniform in [0, 1,200,000) ms, that is, under 20 minutes; 1,200,000 fits in an
    // int.
    return random.nextInt((int) TimeUnit.MINUTES.toMillis(20));
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }
}
