/*
 * Shows a promotional screen with two buttons that open a web page on the paired phone.
 * onCreateView inflates the layout, and onViewCreated attaches a scroll bar and registers this
 * fragment as the click listener for both buttons. onClick picks a URL by the button id and
 * JSON-encodes it. It sends the result to the phone over a fixed message path through
 * VoiceSearchManager and shows a toast with the outcome.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;

public class MirrorAdFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mirror_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout layout = view.findViewById(R.id.frame_layout);

        ScrollView scrollView = view.findViewById(R.id.box_root_scroll_view);
        // The scroll bar is drawn into the frame layout and tracks the scroll view's position.
        ScrollBarUtils.attachScrollViewScrollBar(scrollView, layout);

        View btnBind = view.findViewById(R.id.btn_bind_mirror);
        View btnOpen = view.findViewById(R.id.open_on_phone);

        btnBind.setOnClickListener(this);
        btnOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String url;
        // Any click that is not the bind button, in practice the open-on-phone button, falls to
        // the second URL.
        if (view.getId() == R.id.btn_bind_mirror) {
            url = "https://bind.example/pages/device/bind";
        } else {
            url = "http://mirror.example/index.html";
        }
        // toJSONString turns the URL into a quoted, escaped JSON string literal, and that literal
        // is the message payload.
        url = JSON.toJSONString(url);

        String path = "/action/onebox/open_on_phone";
        // A false return from sendMessage is reported to the user as a lost Bluetooth connection.
        boolean success = VoiceSearchManager.getInstance(getActivity()).sendMessage(url, path);
        Toast.makeText(getActivity(), success ? R.string.already_open_on_phone :
                R.string.bluetooth_disconnected, Toast.LENGTH_SHORT).show();
    }
}
