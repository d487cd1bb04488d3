/*
 * Shows a screen with two buttons, each of which opens a web page on the paired phone, then
 * reports success or failure with a confirmation overlay on the watch. The clicked button picks
 * the page. Whether VoiceSearchManager reports an overseas setup picks the channel: either a
 * remote activity launch whose result arrives asynchronously, or a message sent to a fixed path
 * whose result is known immediately. Both paths end in showOpenOnPhoneResult.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.wearable.view.ConfirmationOverlay;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.google.android.wearable.intent.RemoteIntent;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;

public class MirrorFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mirror, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.box_root_scroll_view);
        // The rotary scroll bar is attached only when the scroll view exists and the root is a
        // FrameLayout that can host it; otherwise the screen runs without it.
        if (scrollView != null && view instanceof FrameLayout) {
            ScrollBarUtils.attachScrollViewScrollBar(scrollView,(FrameLayout) view);
        }

        View btnBind = view.findViewById(R.id.btn_bind_mirror);
        View btnOpenOnPhone = view.findViewById(R.id.open_on_phone);
        btnBind.setOnClickListener(this);
        btnOpenOnPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        // Any id other than the bind button, including the open-on-phone button, gets the second
        // page.
        String page = v.getId() == R.id.btn_bind_mirror ?
                "https://devices.vendor.example/pages/device/bind" :
                "http://www.vendor.example/mirror/index.html";

        if (VoiceSearchManager.getInstance(activity).isOverseas()) {
            RemoteIntent.startRemoteActivity(
                    activity,
                    new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(page))
                            .addCategory(Intent.CATEGORY_BROWSABLE),
                    new ResultReceiver(new Handler(Looper.getMainLooper())) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            // Only RESULT_OK counts as success; every other code shows the failure
                            // overlay.
                            boolean success = resultCode == RemoteIntent.RESULT_OK;
                            showOpenOnPhoneResult(success);
                        }
                    }
            );
        } else {
            // The page string is serialized with fastjson, so the message carries it as a quoted
            // JSON string literal rather than the bare text.
            boolean ok = VoiceSearchManager.getInstance(getActivity()).sendMessage(
                    JSON.toJSONString(page),
                    "/action/onebox/open_on_phone"
            );
            showOpenOnPhoneResult(ok);
        }
    }

    private void showOpenOnPhoneResult(boolean success) {
        Activity activity = getActivity();
        // The remote result can arrive after the fragment is detached or its activity destroyed;
        // in that case no overlay is shown.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        if (success) {
            new ConfirmationOverlay()
                    .setType(ConfirmationOverlay.OPEN_ON_PHONE_ANIMATION)
                    .showOn(activity);
        } else {
            new ConfirmationOverlay()
                    .setType(ConfirmationOverlay.FAILURE_ANIMATION)
                    .setMessage(activity.getString(R.string.remote_action_open_on_phone_failed))
                    .showOn(activity);
        }
    }
}
