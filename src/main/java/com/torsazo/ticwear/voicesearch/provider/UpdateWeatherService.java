/*
 * Applies the same job pattern to weather: onStartJob passes the job's parameters to
 * WeatherService.startForJob and returns true. The job stays open until a local weather
 * ACTION_FINISHED broadcast carrying job_param arrives, and then jobFinished is called without
 * rescheduling. The receiver lives from onCreate to onDestroy.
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

public class UpdateWeatherService extends JobService {

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JobParameters params = intent.getParcelableExtra("job_param");
            // Finishes whichever job the broadcast names; false asks for no retry.
            UpdateWeatherService.this.jobFinished(params, false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("UpdateWeather", "Service created");

        IntentFilter filter = new IntentFilter("com.torsazo.ticwear.weather.ACTION_FINISHED");
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // app's process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("UpdateWeather", "Service destroyed");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.d("UpdateWeather", "Service onStartJob");

        WeatherService.startForJob(getApplicationContext(), params);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A job the system stops early is dropped rather than rescheduled.
        return false;
    }
}
