/*
 * Sends typed text to the shared AssistantEngine and acts on the first online answer. That answer
 * either runs a client action through OfflineMusicHandler or opens OneboxActivity with the raw
 * result. query() must run on the main thread, drops calls within two seconds of the last accepted
 * one, and sets the querying flag. onOnlineAnswer consumes that flag, while cancelQuery and
 * onPaused clear it. Answers arrive only between onResumed and onPaused, which add and remove this
 * presenter as an engine dialog listener.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.assistant.engine.DialogListener;
import com.torsazo.assistant.engine.EngineError;
import com.torsazo.assistant.engine.QueryRequest;
import com.torsazo.assistant.engine.SpeechResult;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.Rank;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.actions.OfflineMusicHandler;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;

import java.util.ArrayList;

/**
 * 负责输入文本的查询, 只返回查询结果.
 */
public class TextQueryPresenter implements DialogListener, ResumePauseCallback {
    private final Activity activity;
    private final TipHandler tipHandler;
    private final AssistantEngine engine;

    /**
     * Starts at 0, so the first query always passes the two-second check.
     */
    private long lastQueryTime;
    private boolean querying = false;

    public TextQueryPresenter(Activity activity) {
        this.activity = activity;
        // TipHandler uses Handler's no-argument constructor, so it binds to the looper of the
        // thread building this presenter. That thread must therefore have a looper.
        this.tipHandler = new TipHandler(activity);
        this.engine = AssistantEngine.getInstance();
    }

    public void query(String text, String accessToken, String latLng, String userId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Do text query must be in main thread.");
        }
        long now = System.currentTimeMillis();
        // The window counts from the last accepted query. A query at 10,000 ms is accepted, one at
        // 11,500 ms is dropped with no toast and no timestamp change, and one at 12,000 ms is
        // accepted.
        if (now - lastQueryTime < 2 * 1000L) {
            return;
        }

        Toast.makeText(activity, R.string.tip_searching, Toast.LENGTH_SHORT).show();

        lastQueryTime = now;
        // onOnlineAnswer ignores every answer while this is false.
        querying = true;
        // Pending tip messages from an earlier query are removed so their toasts cannot show
        // during this one.
        tipHandler.cancelAll();
        final QueryRequest queryRequest = new QueryRequest(text,
                VoiceSearchManager.getInstance(activity).getEngineConfig());
        // The engine config is read on each call, so config changes apply to the next query.
        // Results come back only through the DialogListener callbacks below.
        engine.query(queryRequest);
    }

    /**
     * Only local state changes here; the engine request is not cancelled, but its answer is
     * ignored by onOnlineAnswer.
     */
    public void cancelQuery() {
        querying = false;
        tipHandler.cancelAll();
    }

    @Override
    public void onResumed() {
        engine.addDialogListener(this);
    }

    @Override
    public void onPaused() {
        // querying is cleared before unregistering, so an answer delivered during removal is still
        // ignored.
        cancelQuery();
        engine.removeDialogListener(this);
    }

    @Override
    public String getName() {
        return TextQueryPresenter.class.getSimpleName();
    }

    @Override
    public void onSpeechRecognition(SpeechResult result) {
        LogUtil.d(getName(), "onSpeechRecognition() called with: result = %s", result);
    }

    @Override
    public void onOfflineAnswer(Rank answer) {
        LogUtil.d(getName(), "onOfflineAnswer() called with: answer = %s", answer);

    }

    @Override
    public void onError(EngineError error) {
        // Errors are only logged and querying stays set, so a later online answer for the same
        // query is still handled.
        LogUtil.d(getName(), "onError() called with: error = %s", error);

    }

    @Override
    public void onVolume(double level) {

    }

    @Override
    public void onTtsStart() {
        LogUtil.d(getName(), "onTtsStart() called");
    }

    @Override
    public void onTtsEnd() {
        LogUtil.d(getName(), "onTtsEnd() called");
    }

    private void startOneboxActivity(String raw) {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(activity,
                                                                      R.anim.slide_in_onebox,
                                                                      0);
        Intent onebox = new Intent(activity, OneboxActivity.class);
        onebox.putExtra("raw_result", raw);
        // The result with request code 200 goes to the activity's onActivityResult, not to this
        // presenter. The enter animation slides in and there is no exit animation.
        activity.startActivityForResult(onebox,
                                        200,
                                        options.toBundle());
    }

    @Override
    public void onOnlineAnswer(OnlineAnswer answer, String rawData) {
        if (!querying) {
            return;
        }
        // Clearing the flag first means only the first answer per query is acted on. Repeats
        // return at the check above.
        querying = false;

        OnlineAnswer.ClientAction clientAction = answer.getClientAction();
        // The handler path is taken if exec type is 3 or a client action exists. With exec type 3
        // and no client action, createHandler receives null.
        if (3 == answer.getControl().getExecType() || clientAction != null) {
            final OfflineMusicHandler handler = OfflineMusicHandler.createHandler(activity, clientAction);
            // prepare gets a new empty list. A missing handler and a failed prepare both end with
            // the same not-supported toast.
            if (handler == null || !handler.prepare(new ArrayList<StreamItem>())) {
                Toast.makeText(activity, R.string.wenwen_not_support, Toast.LENGTH_SHORT).show();
            } else {
                handler.execute();
            }
            return;
        }

        startOneboxActivity(rawData);
    }

    /**
     * Runs a tip chain. MSG_TIP_REQUEST shows "searching" at 0 s, schedules the slow-network tip
     * for 5 s, which schedules the retry tip for 10 s. That last toast is cancelled at 11 s.
     */
    private static class TipHandler extends Handler {
        private static final int MSG_TIP_REQUEST = 1;
        private static final int MSG_TIP_REQUEST_SLOW = 2;
        private static final int MSG_TIP_REQUEST_RETRY = 3;
        private static final int MSG_SHOW_TOAST = 4;
        private static final int MSG_DISMISS_TOAST = 5;

        private static final int DELAY_MESSAGE_TIME = 5 * 1000;
        private static final int DELAY_DISMISS_TIME = 1000;

        private final Context context;
        /**
         * Holds the last tip toast. showToast cancels it before replacing it, so only one tip
         * toast shows at a time.
         */
        private Toast currentToast;

        private TipHandler(Context context) {
            this.context = context;
        }

        /**
         * MSG_DISMISS_TOAST is not removed. A pending dismissal still cancels only the toast it
         * captured.
         */
        private void cancelAll() {
            removeMessages(MSG_TIP_REQUEST);
            removeMessages(MSG_TIP_REQUEST_SLOW);
            removeMessages(MSG_TIP_REQUEST_RETRY);
            removeMessages(MSG_SHOW_TOAST);

            if (currentToast != null) {
                currentToast.cancel();
            }
        }

        private void showTip(int tipResId) {
            showToast(context.getResources().getString(tipResId));
        }

        private void showToast(String tip) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
            currentToast.show();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIP_REQUEST:
                    showTip(R.string.tip_searching);
                    sendEmptyMessageDelayed(MSG_TIP_REQUEST_SLOW, DELAY_MESSAGE_TIME);
                    break;
                case MSG_TIP_REQUEST_SLOW:
                    showTip(R.string.tip_slow_net);
                    sendEmptyMessageDelayed(MSG_TIP_REQUEST_RETRY, DELAY_MESSAGE_TIME);
                    break;
                case MSG_TIP_REQUEST_RETRY:
                    showTip(R.string.tip_retry);
                    // The dismissal captures the current toast object now, so a newer toast shown
                    // later is not cancelled by it.
                    Message message = obtainMessage(MSG_DISMISS_TOAST, currentToast);
                    sendMessageDelayed(message, DELAY_DISMISS_TIME);
                    break;
                case MSG_SHOW_TOAST:
                    // Only a String payload is shown. A null or other payload is ignored, and no
                    // dismissal is scheduled.
                    if (msg.obj != null && msg.obj instanceof String) {
                        showToast((String) msg.obj);
                        Message message1 = obtainMessage(MSG_DISMISS_TOAST, currentToast);
                        sendMessageDelayed(message1, DELAY_DISMISS_TIME);
                    }
                    break;
                case MSG_DISMISS_TOAST:
                    if (msg.obj != null && msg.obj instanceof Toast) {
                        ((Toast) msg.obj).cancel();
                    }
                    break;
                default:

            }
        }
    }
}
