/*
 * Collects SMS text by voice for DelayOperationActivity. Recognition starts on creation while the
 * window stays fully transparent, until onRecognitionResult shows the text and starts the same 2.6
 * second count. When the count ends, the text is returned as extra_remote_result with RESULT_OK,
 * and having no result returns RESULT_CANCELED. The repeat view hides the text, resets the timer
 * and progress, and listens again. The send view finishes without setting a result, so the caller
 * receives the default cancel.
 */
package com.torsazo.ticwear.voicesearch.outcall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsazo.android.speech.VoiceInput;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.wearable.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入短信内容Activity
 */
public class SmsVoiceResultActivity extends VoiceInput.VoiceInputActivity {
    private TextView resultText;
    private View rootView;
    private Timer timer;
    private Handler handler = new Handler();
    private int progress = 0;
    private RoundProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_voice);
        // Set the window alpha to 0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0 keeps the window invisible while the user speaks, until a result is shown.
        lp.alpha = 0f;
        getWindow().setAttributes(lp);

        rootView = findViewById(R.id.root_view);
        rootView.setVisibility(View.GONE);
        resultText = (TextView) findViewById(R.id.result_text);

        progressBar = (RoundProgressBar) findViewById(R.id.progress);

        bindClick(findViewById(R.id.send), v -> onDismissClick(v));
        bindClick(findViewById(R.id.repeat), v -> onRepeatClick(v));

        // 开始语音输入
        startRecognition();
    }

    private void onDismissClick(View v) {
        timer.cancel();
        finish();
    }

    private void onRepeatClick(View v) {
        // 设置讲话区域背景alpha值为0，去除背景色
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0f;
        getWindow().setAttributes(lp);
        // 内容部分隐藏
        rootView.setVisibility(View.GONE);

        // Nulling the timer lets startProgressTimer build a new one after the next result, and
        // progress restarts from 0.
        timer.cancel();
        timer = null;
        progress = 0;
        // 重新开始语音输入
        startRecognition();
    }

    private void bindClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    // 显示识别结果后开始倒计时
    private void startProgressTimer() {
        if (timer != null) {
            return;
        }

        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Uses the same 50 ms, step-2 count as the sending screen: the value passes 100 on
                // tick 51 and the result is posted on tick 52.
                if (progress <= 100) {
                    progress += 2;
                    progressBar.setProgress(progress);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 返回结果，停止倒计时并且结束该Activity
                            timer.cancel();
                            returnResult();
                            finish();
                        }
                    });
                }
            }
        }, 50, 50);
    }

    @Override
    public void onRecognitionResult(String result) {
        // 设置讲话部分背景透明度为1.0
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full alpha makes the window visible now that there is text to show.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);

        resultText.setText(result);
        rootView.setVisibility(View.VISIBLE);
        startProgressTimer();
    }

    @Override
    public void onNoResult() {
        // RESULT_CANCELED makes DelayOperationActivity finish without sending.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void returnResult() {
        Intent result = new Intent();
        // Puts the shown text as a CharSequence, which the caller reads back with
        // getCharSequenceExtra.
        result.putExtra("extra_remote_result", resultText.getText());
        setResult(RESULT_OK, result);
    }
}
