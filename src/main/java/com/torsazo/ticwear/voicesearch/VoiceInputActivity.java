/*
 * Answers speech-recognition requests by hosting a VoiceFragment and returning the clicked
 * transcript in the RecognizerIntent result extras. The start mode records whether the launching
 * intent was ACTION_RECOGNIZE_SPEECH. On a fresh start the fragment is attached when isInitialized
 * or audio permission holds, and otherwise when onPermissionsGranted runs; with neither
 * initialization nor a network connection, a disconnected screen is shown instead. A click
 * finishes after 500 ms with one result and a confidence of 1; a long click only logs.
 */
package com.torsazo.ticwear.voicesearch;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.wearable.R;
import android.view.Window;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.voicesearch.stream.DisconnectedFragment;
import com.torsazo.ticwear.voicesearch.stream.TextQueryContract;
import com.torsazo.ticwear.voicesearch.stream.VoiceFragment;
import com.torsazo.wear.util.NetworkUtils;

import java.util.ArrayList;

public class VoiceInputActivity extends BaseVoiceActivity
        implements TextQueryContract.StreamClickListener {
    private static final String TAG = "VoiceInputActivity";
    /**
     * Either "recognize_speech" or "unknown"; passed as the fragment's first argument.
     */
    private String startMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.black);

        Intent intent = getIntent();
        if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())) {
            startMode = "recognize_speech";
        } else {
            startMode = "unknown";
        }


        // Fresh start only, because after recreation the fragment manager restores what was
        // already added.
        if (savedInstanceState == null) {
            if (isInitialized() || hasAudioPermission()) {
                requestPermissionNow();
            }
        }
    }

    private void requestPermissionNow() {
        // Without a network the disconnected screen in its voice input form shows instead.
        if (!isInitialized() && !NetworkUtils.isConnected(getApplicationContext())) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, DisconnectedFragment.newInstance(true)).commit();
            return;
        }
        // using VoiceFragment
        VoiceFragment voiceFragment = VoiceFragment.newInstance(startMode,
                "start_mode_only_voice_result", true, false);
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, voiceFragment).commit();

    }

    @Override
    protected String getPermissionMessage() {
        return getString(com.torsazo.ticwear.sidewearvoicesearch.R.string.voice_input_perm_message);
    }

    @Override
    protected String getRationaleMessage() {
        return getString(com.torsazo.ticwear.sidewearvoicesearch.R.string.voice_input_perm_message);
    }

    @Override
    protected void onPermissionsGranted() {
        requestPermissionNow();
    }


    @Override
    public void onStreamClick(final String text) {
        LogUtil.debug(TAG, "onFinalTranscription " + text);
        // Waits 500 ms on the shared main handler before finishing.
        VoiceSearchManager.getInstance(this).getMainHandler()
                .postDelayed(() -> finishWithTranscript(text), 500);
    }

    private void finishWithTranscript(String transcript) {
        // Reuses the launch intent as the result data so its extras return too, and creates a new
        // Intent only when there is none.
        Intent intent = getIntent() == null ? new Intent() : getIntent();

        // Result shape is a one-element transcript list plus a matching one-element confidence
        // array, e.g. "hello" gives ["hello"] with [1.0].
        ArrayList<String> resultList = new ArrayList<>(1);
        resultList.add(transcript);
        intent.putExtra(RecognizerIntent.EXTRA_RESULTS, resultList);

        intent.putExtra(RecognizerIntent.EXTRA_CONFIDENCE_SCORES, new float[]{1f});

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onStreamLongClick(final String text) {
        // The activity stays open and no result is set.
        LogUtil.debug(TAG, "onSearchResp " + text);
    }

    @Override
    public String getPageName() {
        return "vs_input_page";
    }

    @Override
    protected boolean shouldRequestOnStart() {
        return false;
    }

    /**
     * The deny and denied toasts share the permission message; only the settings toast uses the
     * deny-forever text.
     */
    @Override
    protected int getDenyToastId() {
        return com.torsazo.ticwear.sidewearvoicesearch.R.string.voice_input_perm_message;
    }

    @Override
    protected int getSettingsToastId() {
        return com.torsazo.ticwear.sidewearvoicesearch.R.string.voice_input_perm_deny_forever_message;
    }

    @Override
    protected int getDeniedToastId() {
        return com.torsazo.ticwear.sidewearvoicesearch.R.string.voice_input_perm_message;
    }
}
