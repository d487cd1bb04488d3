/*
 * Schedules and runs a job that uploads the card configuration. scheduleUploadJob registers job
 * 20005 to run on any network unless a job with that id is already pending. When the scheduler
 * starts it, onStartJob runs a CardConfigUploadTask and reports the outcome with jobFinished,
 * asking for a retry on a false result or cancellation.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.voicesearch.jovi.JoviUtil;

public class UploadCardSettingsService extends JobService {
    public static void scheduleUploadJob(Context context) {
        JobScheduler jobScheduler = JoviUtil.getJobScheduler(context);
        // A pending job with this id is left as it is, so repeated calls do not queue duplicates.
        if (JoviUtil.getPendingJob(jobScheduler, 20005) != null) {
            return;
        }

        ComponentName componentName = new ComponentName(context, UploadCardSettingsService.class);
        JobInfo.Builder builder = new JobInfo.Builder(20005,
                componentName);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        int scheduleResult = jobScheduler.schedule(builder.build());
        LogUtil.debug("UploadCardStatusService", "job schedule result %s",
                scheduleResult == JobScheduler.RESULT_SUCCESS);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onStartJob(final JobParameters params) {
        Context context = getApplicationContext();

        new CardConfigUploadTask(context) {
            @Override
            protected void onPostExecute(Object v) {
                handleResult((Boolean) v);
            }

            protected void handleResult(Boolean result) {
                // needsReschedule is the inverse of the result, so a false upload result is
                // retried by the scheduler.
                jobFinished(params, !result);
            }

            @Override
            protected void onCancelled() {
                jobFinished(params, true);
            }
        }.uploadCardConfig(context);
        // true tells the scheduler the work continues asynchronously until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a job stopped early is not rescheduled.
        return false;
    }
}
