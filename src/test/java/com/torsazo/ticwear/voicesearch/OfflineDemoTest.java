package com.torsazo.ticwear.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.stream.DisconnectedFragment;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchDemoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Without a network: the offline demo on the voice screen, the disconnected voice input screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDemoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void musicDemoShowsTheOfflineMusicScreen() {
        // The demo hint is picked at random: open the voice screen until it offers music.
        String musicHint = Html.fromHtml(VoiceSearchDemoData.getQueryHint(2)).toString();
        Activity activity = null;
        for (int i = 0; i < 200; i++) {
            activity = Robolectric.buildActivity(VoiceSearchActivity.class,
                    new Intent(Intent.ACTION_MAIN)).setup().get();
            TextView query = activity.findViewById(R.id.offline_query);
            if (musicHint.equals(query.getText().toString())) {
                break;
            }
        }
        activity.findViewById(R.id.offline_button).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OfflineMusicActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Activity music = Robolectric.buildActivity(OfflineMusicActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(music.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(music.isFinishing());
    }

    @Test
    public void voiceInputWithoutNetworkShowsDisconnected() {
        Activity activity = Robolectric.buildActivity(VoiceInputActivity.class,
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof DisconnectedFragment);
    }
}
