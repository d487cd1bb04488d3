package com.torsazo.ticwear.voicesearch;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.torsazo.speech.SpeechService;

import org.robolectric.Robolectric;

/**
 * The manifest's MainApplication as Robolectric runs it (its "Test" + application name
 * convention): the app unchanged, plus the host's part that Android plays by itself, handing the
 * app's own SpeechService binder to the bindService the app makes at its start.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        Intent intent = new Intent(this, SpeechService.class);
        SpeechService service = Robolectric.buildService(SpeechService.class, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, SpeechService.class), service.onBind(intent));
        super.onCreate();
    }
}
