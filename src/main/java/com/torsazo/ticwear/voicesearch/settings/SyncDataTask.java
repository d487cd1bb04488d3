/*
 * Runs the card configuration upload from an Activity, showing a progress dialog while the request
 * is in flight, and then reports the outcome. On success it shows a toast and, if asked, finishes
 * the activity. On failure it shows a retry dialog whose positive button starts a new task with
 * the same finish setting.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.stream.AcceptDenyDialog;
import com.torsazo.ticwear.voicesearch.stream.ProgressDialog;

import java.lang.ref.WeakReference;

public class SyncDataTask extends CardConfigUploadTask implements
        DialogInterface.OnClickListener {
    /**
     * Held weakly so that a pending upload does not keep the activity alive; each UI step after
     * the request checks it first.
     */
    private final WeakReference<Activity> activityRef;
    private final boolean finishOnSuccess;
    private final ProgressDialog progressDialog;

    public SyncDataTask(Activity activity, boolean finish) {
        super(activity.getApplicationContext());
        activityRef = new WeakReference<>(activity);
        finishOnSuccess = finish;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.syncing_data));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is the Boolean produced by parseResponse in the parent class.
        handleResult((Boolean) result);
    }

    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
        // The progress dialog is dismissed before the activity check, so it closes even when the
        // activity is gone.
        progressDialog.dismiss();
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (result) {
            Toast.makeText(activity, R.string.voice_command_save_success, Toast.LENGTH_SHORT).show();
            if (finishOnSuccess) {
                activity.finish();
            }
        } else {
            AcceptDenyDialog dialog = new AcceptDenyDialog(activity);
            dialog.setMessage(activity.getString(R.string.syncing_data_retry));
            // Both buttons report to onClick, where only the positive button leads to further
            // action.
            dialog.setNegativeButton(this);
            dialog.setPositiveButton(this);
            dialog.show();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        progressDialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // A fresh task is created for the retry rather than reusing this one, and it keeps the
            // same finish-on-success choice.
            new SyncDataTask(activity, finishOnSuccess).uploadCardConfig(activity);
        }
    }
}
