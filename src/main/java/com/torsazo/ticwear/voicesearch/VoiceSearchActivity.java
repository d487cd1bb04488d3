package com.torsazo.ticwear.voicesearch;

import android.content.Intent;
import android.os.Bundle;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.stream.DisconnectedFragment;
import com.torsazo.ticwear.voicesearch.stream.VoiceFragment;
import com.torsazo.wear.util.NetworkUtils;

/**
 * The main voice screen (launcher). It hosts VoiceFragment, which listens at once and shows the
 * answers in the stream; a domain command (com.torsazo.ticwear.DOMAIN_COMMAND, extras read by
 * VoiceFragment) starts with its query instead. Without a network it shows DisconnectedFragment
 * with the offline demo.
 */
public class VoiceSearchActivity extends BaseVoiceActivity {
    private static final String TAG = "VoiceSearchActivity";
    private static final String FRAGMENT_TAG = "VoiceSearchActivity";
    /** Request code of OneboxActivity, started by the presenters. */
    private static final int REQUEST_ONEBOX = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && (isInitialized() || hasAudioPermission())) {
            showContent();
        }
    }

    private void showContent() {
        android.app.Fragment fragment;
        if (!isInitialized() && !NetworkUtils.isConnected(getApplicationContext())) {
            fragment = DisconnectedFragment.newInstance(false);
        } else {
            fragment = VoiceFragment.newInstance(getTriggerType(getIntent()), "start_mode_with_result");
        }
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                .commit();
    }

    /** The trigger source the presenter reports and titles by. */
    private static String getTriggerType(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("com.torsazo.ticwear.DOMAIN_COMMAND".equals(action)) {
            return "domain_command";
        } else if ("com.torsazo.ticwear.VOICE_COMMAND".equals(action)) {
            return "voice_command";
        } else if (Intent.ACTION_MAIN.equals(action)) {
            return "launcher";
        }
        return "unknown";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ONEBOX) {
            // Back from an answer page: the stream keeps the answer, nothing restarts listening.
            LogUtil.debug(TAG, "back from onebox, result %s", resultCode);
        }
    }

    @Override
    protected boolean shouldRequestOnStart() {
        return true;
    }

    @Override
    protected String getPermissionMessage() {
        return getString(R.string.voice_search_perm_message);
    }

    @Override
    protected String getRationaleMessage() {
        return getString(R.string.voice_search_perm_rationale);
    }

    @Override
    protected void onPermissionsGranted() {
        if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            showContent();
        }
    }

    @Override
    public String getPageName() {
        return "vs_voice_search_page";
    }
}
