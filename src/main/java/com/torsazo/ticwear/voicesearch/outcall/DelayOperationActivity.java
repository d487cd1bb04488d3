/*
 * Counts down for about 2.6 seconds before sending an SMS or dialing a contact, using the name,
 * number, text and type read from the launch intent. When the count ends on the timer thread, the
 * final step is posted to the main-thread handler. Type 2 either sends the given text at once or
 * first opens SmsVoiceResultActivity for dictation and sends the text that onActivityResult gets
 * back. Any other type dials. Send outcomes arrive through a ResultReceiver that shows a success
 * or failure overlay before finishing, and clicking the view with id send cancels the timer and
 * closes without acting.
 */
package com.torsazo.ticwear.voicesearch.outcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.wearable.view.ConfirmationOverlay;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.utils.VoiceActionHelper;
import com.torsazo.wearable.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 延迟发送短信、拨打电话Activity
 */
public class DelayOperationActivity extends Activity {
    private RoundProgressBar progressBar;
    private Timer timer;
    /**
     * Steps 0, 2, 4 … and stops rising once it passes 100, so the last value drawn is 102.
     */
    private int progress = 0;
    private String contactName = "";
    private String contactNumber = "";
    private String content = "";
    /**
     * 2 selects the SMS path; every other value, including the default 0, dials.
     */
    private int type = 0;
    /**
     * Created on the main thread with the activity, so runnables posted to it from the timer
     * thread run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay_operation);

        Intent launchIntent = getIntent();
        content = launchIntent.getStringExtra("content");
        contactName = launchIntent.getStringExtra("mName");
        contactNumber = launchIntent.getStringExtra("mNumber");
        // Strips dashes, so "010-1234" becomes "0101234" before it is used for sending or dialing;
        // null or empty numbers are left as they are.
        if (!TextUtils.isEmpty(contactNumber)) {
            contactNumber = contactNumber.replaceAll("-", "");
        }
        type = launchIntent.getIntExtra("type", 0);

        TextView title = (TextView) findViewById(R.id.title_text);
        TextView tip = (TextView) findViewById(R.id.tip_text);
        // type 2: 发送短信
        if (type == 2) {
            title.setText(R.string.out_sms_title);
            if (TextUtils.isEmpty(content)) {
                tip.setText(R.string.out_sms_tip);
            } else {
                tip.setText(content);
            }
        }
        TextView name = (TextView) findViewById(R.id.name_text);
        // With no name, the number is shown in its place at a fixed 20sp.
        if (TextUtils.isEmpty(contactName)) {
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            name.setText(contactNumber);
        } else {
            name.setText(contactName);
        }

        // The timer's first tick is delayed 50 ms, and progressBar is looked up right after this
        // call.
        startProgressTimer();
        progressBar = (RoundProgressBar) findViewById(R.id.progress);
        findViewById(R.id.send).setOnClickListener(v -> onSendClick(v));
    }

    /**
     * Cancelling here stops the count before its final step, so nothing is sent or dialed.
     */
    private void onSendClick(View v) {
        timer.cancel();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the dictation started by startSmsResultActivity; a cancel or a missing
        // text just closes the activity.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            CharSequence content = data.getCharSequenceExtra("extra_remote_result");
            if (content != null) {
                sendRemoteSms(content);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void sendRemoteSms(CharSequence content) {
        // Created on the main thread, so onReceiveResult runs there and can show overlays: 0 shows
        // success and 1 shows failure, each finishing after its animation, and 128 finishes at
        // once. Other codes are ignored here.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 0) {
                    new ConfirmationOverlay()
                            .setType(ConfirmationOverlay.SUCCESS_ANIMATION)
                            .setFinishedAnimationListener(
                                    new ConfirmationOverlay.FinishedAnimationListener() {
                                        @Override
                                        public void onAnimationFinished() {
                                            finish();
                                        }
                                    }).setMessage(getString(R.string.remote_action_sms_succeeded))
                            .showOn(DelayOperationActivity.this);
                } else if (resultCode == 1) {
                    new ConfirmationOverlay()
                            .setType(ConfirmationOverlay.FAILURE_ANIMATION)
                            .setFinishedAnimationListener(
                                    new ConfirmationOverlay.FinishedAnimationListener() {
                                        @Override
                                        public void onAnimationFinished() {
                                            finish();
                                        }
                                    }).setMessage(getString(R.string.remote_action_sms_failed))
                            .showOn(DelayOperationActivity.this);
                } else if (resultCode == 128) {
                    finish();
                }
            }
        };
        VoiceActionHelper.sendSms(this, contactNumber, content.toString(), resultReceiver);
    }

    // 开始倒计时
    private void startProgressTimer() {
        // The guard stops a second call from starting another timer while one exists.
        if (timer != null) {
            return;
        }

        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With a 50 ms period, the value passes 100 on tick 51, and tick 52 (at about 2600
                // ms) takes the else branch.
                if (progress <= 100) {
                    progress += 2;
                    progressBar.setProgress(progress);
                } else {
                    timer.cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the countdown views so that only the dictation screen or the
                            // send overlay is visible next.
                            findViewById(R.id.root_view).setVisibility(View.GONE);

                            timer.cancel();
                            if (type == 2) {
                                if (TextUtils.isEmpty(content)) {
                                    // Empty content means the text must still be dictated; the
                                    // result returns through onActivityResult with request code 0.
                                    startSmsResultActivity();
                                } else {
                                    sendRemoteSms(content);
                                }
                            } else {
                                dialContact();
                            }
                        }
                    });
                }
            }
        }, 50, 50);
    }

    // 语音输入短信内容
    private void startSmsResultActivity() {
        Intent intent = new Intent(this, SmsVoiceResultActivity.class);
        startActivityForResult(intent, 0);
    }

    // 打电话
    private void dialContact() {
        VoiceActionHelper.callNumber(this, contactName, contactNumber);
        // Finishes right after handing the call off, since no outcome is reported back for
        // dialing.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the display from timing out during the countdown; onStop removes the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing posted callbacks as well as cancelling the timer stops a final step that is
        // already queued from sending or dialing after destruction.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }
}
