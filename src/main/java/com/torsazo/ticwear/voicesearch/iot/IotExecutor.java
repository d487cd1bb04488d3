package com.torsazo.ticwear.voicesearch.iot;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.wearable.smarthome.voice.client.ConnectionCallbacks;
import com.google.android.wearable.smarthome.voice.client.SmartHomeVoiceControlClient;
import com.google.android.wearable.smarthome.voice.client.SmartHomeVoiceControlClientImpl;
import com.google.android.wearable.smarthome.voice.contract.ControlDeviceResultCode;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.action.IotControlAction;
import com.torsazo.ticwear.voicesearch.stream.VoicePresenter;

/**
 * Runs a smart-home answer through the smart-home app's voice command service: a device action
 * or a scenario when the answer names its target, else the query text. The answer then goes back
 * to the presenter, which asks for the smart-home permission when the app was not authorized.
 */
public class IotExecutor implements ConnectionCallbacks {
    private static final String TAG = "IotExecutor";
    /** Time to wait for the smart-home app before the answer is shown anyway. */
    private static final long CONNECT_TIMEOUT = 3000;

    private final Handler handler;
    private final VoicePresenter presenter;
    private final SmartHomeVoiceControlClient client;
    private OnlineAnswer answer;
    private String json;
    private boolean done;

    private final Runnable timeout = () -> finish(false);

    public IotExecutor(Context context, Handler handler, VoicePresenter presenter) {
        this.handler = handler;
        this.presenter = presenter;
        this.client = SmartHomeVoiceControlClientImpl.createInstance(context, this);
    }

    public void execute(OnlineAnswer answer, String json) {
        this.answer = answer;
        this.json = json;
        handler.postDelayed(timeout, CONNECT_TIMEOUT);
        client.connect();
    }

    @Override
    public void onConnected() {
        handler.removeCallbacks(timeout);
        new Thread(this::control, TAG).start();
    }

    @Override
    public void onDisconnected() {
        handler.post(() -> finish(false));
    }

    private void control() {
        IotControlAction action = (IotControlAction) answer.getClientAction();
        int result;
        try {
            if (action.isActionable() && action.isScenario()) {
                result = client.triggerScenario(action.getTarget());
            } else if (action.isActionable()) {
                Bundle params = new Bundle();
                if (action.getParams() != null) {
                    for (IotControlAction.ParamEntry entry : action.getParams()) {
                        params.putString(entry.key, entry.value);
                    }
                }
                result = client.triggerActionOnDevice(action.getTarget(),
                        action.getActionCapability(), params);
            } else {
                result = client.controlDeviceByText(action.getQuery());
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "smart home control failed: %s", e);
            result = ControlDeviceResultCode.UNKNOWN_ERROR;
        }
        LogUtil.info(TAG, "smart home control result %d", result);
        final boolean notAuthorized =
                result == ControlDeviceResultCode.ERROR_VOICE_CONTROL_APP_NOT_AUTHORIZED;
        handler.post(() -> finish(notAuthorized));
    }

    private void finish(boolean notAuthorized) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(timeout);
        client.disconnect();
        // Handed back without its action, so the presenter shows it instead of running it again.
        answer.setClientAction(null);
        presenter.onAnswerWithPermission(notAuthorized, answer, json);
    }
}
