/*
 * Hosts a VoiceFragment on a black background for speech capture and returns the chosen text to
 * the caller in a "speech_content" extra with RESULT_OK. The optional "tips" and "start_mode"
 * extras set the fragment's title and start mode. On a fresh start the fragment is added only if
 * audio permission is already held, and otherwise only when onPermissionsGranted runs; after
 * recreation it is looked up by tag. Clicks on stream text finish after a delay posted on the
 * shared main handler.
 */
package com.torsazo.ticwear.voicesearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.R;
import android.text.TextUtils;
import android.view.Window;

import com.torsazo.ticwear.voicesearch.stream.TextQueryContract;
import com.torsazo.ticwear.voicesearch.stream.VoiceFragment;

public class SpeechActivity extends BaseVoiceActivity
        implements TextQueryContract.StreamClickListener {
    /**
     * Used both to add the fragment and to find it again after recreation, so the two must match.
     */
    private static final String SPEECH_FRAGMENT_TAG = "SpeechActivity";

    /**
     * In milliseconds: the wait before finishing on an empty click or on any long click.
     */
    private static final int EXECUTE_TEXT_CONFIRM_DELAY = 2000;

    private VoiceFragment speechFragment;
    private String tips;
    private String startMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.black);
        Intent intent = getIntent();
        tips = intent.getStringExtra("tips");
        startMode = intent.getStringExtra("start_mode");

        if (hasAudioPermission()) {
            // Fresh start only, because after recreation the FragmentManager restores the fragment
            // it already holds and adding it again would duplicate it.
            if (savedInstanceState == null) {
                requestPermissionNow();
            } else {
                speechFragment = (VoiceFragment) getFragmentManager()
                        .findFragmentByTag(SPEECH_FRAGMENT_TAG);
            }
        }
    }

    private void requestPermissionNow() {
        // The first argument is fixed; the start_mode extra goes in second and may be null.
        speechFragment = VoiceFragment.newInstance("voice_input",
                startMode, true, false);

        // The add is put on the back stack, so Back pops the fragment before it leaves the
        // activity.
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, speechFragment, SPEECH_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Waits 100 ms on the shared main handler before setting the title; this is skipped when
        // tips is empty or no fragment was attached.
        if (!TextUtils.isEmpty(tips) && speechFragment != null) {
            VoiceSearchManager.getInstance(this).getMainHandler().postDelayed(() -> {
                submitTips();
            }, 100);
        }
    }

    private void submitTips() {
        speechFragment.setTitle(tips);
    }

    @Override
    public void onStreamClick(final String text) {
        // Non-empty text finishes on the next handler pass with delay 0; empty or null text waits
        // 2000 ms, e.g. "" gives 2000.
        long delay = 0;
        if (TextUtils.isEmpty(text)) {
            delay = EXECUTE_TEXT_CONFIRM_DELAY;
        }

        VoiceSearchManager.getInstance(this).getMainHandler().postDelayed(() -> {
            finishWithTranscript(text);
        }, delay);
    }

    private void finishWithTranscript(String transcript) {
        // The launching intent is reused as the result data, so its original extras go back to the
        // caller along with speech_content.
        Intent it = getIntent();
        it.putExtra("speech_content", transcript);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onStreamLongClick(final String text) {
        // A long click always waits 2000 ms, whatever the text, and returns the same extra as a
        // click.
        VoiceSearchManager.getInstance(this).getMainHandler().postDelayed(() -> {
            finishWithSearchText(text);
        }, EXECUTE_TEXT_CONFIRM_DELAY);
    }

    private void finishWithSearchText(String text) {
        Intent intent = getIntent();
        intent.putExtra("speech_content", text);
        setResult(RESULT_OK, intent);
        finish();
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
    public String getPageName() {
        return "vs_speech_page";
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
