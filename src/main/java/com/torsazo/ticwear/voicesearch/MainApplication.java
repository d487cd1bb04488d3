/*
 * Counts started activities across the whole app so that audio focus is held while any of them is
 * started. The first start requests transient exclusive focus, and the last stop abandons it. That
 * last stop also releases the assistant recognizer when a VoiceSearchActivity was started and
 * MiscPrefs.hasCmiitPerm holds. A media key set through setPendingMediaKey is dispatched on the
 * next activity stop. Background jobs are scheduled on the main handler 3 seconds after onCreate.
 */
package com.torsazo.ticwear.voicesearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torsazo.android.common.utils.AppHolder;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.ticwear.voicesearch.jovi.JoviPeriodicUpdateService;
import com.torsazo.ticwear.voicesearch.jovi.JoviUpdateService;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.ticwear.voicesearch.settings.UploadCardSettingsService;
import com.torsazo.ticwear.voicesearch.utils.MiscPrefs;

import java.util.concurrent.atomic.AtomicInteger;

public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * The atomic getAndAdd and addAndGet calls report the old or new count in one step, which the
     * checks against 0 rely on.
     */
    private final AtomicInteger startedCount = new AtomicInteger(0);
    private AudioManager audioManager;

    private boolean voiceSearchActive;

    private static final boolean isOreoOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    private int focusResult;
    private FocusChangeListener focusListener;
    private AudioFocusRequest focusRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.init(this);

        LogUtil.debug("VsApp", "app start...");
        audioManager = VoiceSearchManager.getInstance(this).getAudioManager();

        focusListener = new FocusChangeListener();

        registerActivityLifecycleCallbacks(this);

        // Job scheduling runs 3,000 ms after onCreate on the main handler, not inside onCreate.
        VoiceSearchManager.getInstance(this)
                .getMainHandler()
                .postDelayed(this::startBackgroundServices, 3_000);
    }

    private void startBackgroundServices() {
        final SettingsStore settingsStore = new SettingsStore(this);
        final boolean needUploadCardSettings = settingsStore.needUploadCardSettings();
        // The card settings upload is scheduled only when the store reports it is needed. The two
        // Jovi jobs are scheduled on every process start.
        if (needUploadCardSettings) {
            UploadCardSettingsService
                    .scheduleUploadJob(this);
        }
        JoviUpdateService.scheduleJob(this);
        JoviPeriodicUpdateService.scheduleJob(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof VoiceSearchActivity) {
            voiceSearchActive = true;
        }

        // getAndAdd returns the previous count, so 0 means this is the first started activity (0
        // to 1), and focus is requested once rather than for each activity.
        if (startedCount.getAndAdd(1) == 0) {
            if (isOreoOrLater) {
                requestFocusOreo();
            } else {
                requestFocusPreOreo();
            }
        }
    }

    /**
     * Before API 26, focus is requested with the listener and the music stream. The result is kept
     * only for logging.
     */
    @SuppressWarnings("deprecation")
    private void requestFocusPreOreo() {
        focusResult = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        LogUtil.debug("VsApp", "requestAudioFocusPreOreo = %s", focusResult);
    }

    @TargetApi(26)
    private void requestFocusOreo() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        // The request object is kept in focusRequest because abandonFocusOreo must pass the same
        // object back.
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                .setAudioAttributes(audioAttributes)
                .build();
        focusResult = audioManager.requestAudioFocus(focusRequest);
        LogUtil.debug("VsApp", "requestAudioFocus = %s", focusResult);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // addAndGet returns the new count. Reaching 0 means no started activity remains, for
        // example after two stops following two starts.
        if (startedCount.addAndGet(-1) == 0) {
            if (isOreoOrLater) {
                abandonFocusOreo();
            } else {
                abandonFocusPreOreo();
            }
            // voiceSearchActive is cleared only here, so the recognizer is released at most once
            // for each run of started activities that included voice search.
            if (voiceSearchActive && MiscPrefs.hasCmiitPerm(this)) {
                voiceSearchActive = false;
                LogUtil.debug("VsApp", "reset online dialog");
                AssistantEngine.getInstance().releaseRecognizer();
            }
        }
        // Checked on every stop, not just the last one. The key is sent as a down/up pair and then
        // cleared, so it fires once.
        if (pendingMediaKey != 0) {
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, pendingMediaKey));
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, pendingMediaKey));
            pendingMediaKey = 0;
        }
    }

    private void abandonFocusOreo() {
        audioManager.abandonAudioFocusRequest(focusRequest);
    }

    @SuppressWarnings("deprecation")
    private void abandonFocusPreOreo() {
        audioManager.abandonAudioFocus(focusListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Set on resume and cleared on pause, so it is non-null only while an activity is in the
     * foreground.
     */
    private Activity resumedActivity;

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void setPendingMediaKey(int pendingMediaKey) {
        this.pendingMediaKey = pendingMediaKey;
    }

    private int pendingMediaKey;

    /**
     * Focus changes are only logged; nothing reacts to gaining or losing focus.
     */
    static class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.debug("VsApp", "onAudioFocusChange %s ", focusChange);
        }
    }
}
