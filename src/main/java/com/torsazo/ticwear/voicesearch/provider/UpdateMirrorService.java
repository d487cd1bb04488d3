/*
 * Runs the mirror update as a JobService. It starts MirrorService with the job's parameters and
 * keeps the job open until MirrorService's local ACTION_FINISHED broadcast carries those
 * parameters back. At that point jobFinished is called. The receiver is registered from onCreate
 * until onDestroy, covering the service's whole life.
 */
package com.torsazo.ticwear.voicesearch.provider;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torsazo.android.common.utils.LogUtil;

/**
 * TicMirror logic
 */
public class UpdateMirrorService extends JobService {
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JobParameters params = intent.getParcelableExtra("job_param");
            // False requests no retry, even when the fetch itself failed.
            UpdateMirrorService.this.jobFinished(params, false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("UpdateMirrorService", "Service created");

        IntentFilter filter = new IntentFilter("com.torsazo.ticwear.mirror.ACTION_FINISHED");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("UpdateMirrorService", "Service destroyed");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.d("UpdateMirrorService", "Service onStartJob");

        MirrorService.startServiceWithJob(getApplicationContext(), params);
        // True tells the scheduler the work goes on after returning; it ends only through
        // jobFinished in the receiver.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False means a job the system stops early is not rescheduled.
        return false;
    }

}
