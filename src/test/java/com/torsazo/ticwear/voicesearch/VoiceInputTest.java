/*
 * Checks the two voice-input entry points: speech recognition for outside callers, and dictation
 * through the app's SPEECH action. Each test first resolves its intent through the package
 * manager, which confirms that the manifest routes it to the expected activity. It then feeds the
 * microphone, starts that activity with the intent and waits for it to finish. Finally it reads
 * the result code and result intent from the activity's shadow, where the transcript in the
 * AppHost's JSON should come back.
 */
package com.torsazo.ticwear.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice input for other apps (RECOGNIZE_SPEECH) and in-app dictation (SPEECH): the spoken text
 * goes through the engine and the speech SDK to the stand-in dialogue server and back to the
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void recognizeSpeechReturnsTheTranscriptToTheCaller() throws Exception {
        host = new AppHost("{\"transcripts\":[\"what time is it in london\"]}");
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        Class<? extends Activity> answering = answeringActivity(intent, VoiceInputActivity.class);
        AppHost.feedMicrophone(800, 1200);

        Activity activity = host.start(answering, intent).get();
        // Finishing is the signal that the result has been set; the limit is 30 s.
        assertTrue(AppHost.waitFor(30000, activity::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> results = shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        assertEquals("what time is it in london", results.get(0));
    }

    @Test
    public void speechReturnsSpeechContent() throws Exception {
        host = new AppHost("{\"transcripts\":[\"apple\"]}");
        // What InputFragment sends for a spoken stock name.
        Intent intent = new Intent("com.torsazo.ticwear.action.SPEECH")
                .putExtra("tips", "Say a stock name")
                .putExtra("start_mode", "start_mode_only_voice_result");
        Class<? extends Activity> answering = answeringActivity(intent, SpeechActivity.class);
        AppHost.feedMicrophone(800, 1200);

        Activity activity = host.start(answering, intent).get();
        assertTrue(AppHost.waitFor(30000, activity::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Dictation returns a single string under "speech_content" rather than a list.
        assertEquals("apple", shadowOf(activity).getResultIntent().getStringExtra("speech_content"));
    }

    /** The manifest's activity for the intent; the expected one must be among them. */
    private Class<? extends Activity> answeringActivity(Intent intent, Class<? extends Activity> expected)
            throws ClassNotFoundException {
        // Queries the manifest's intent filters. When several activities answer, only the expected
        // one is accepted, and it is loaded by its declared name so the test starts exactly what
        // the manifest lists.
        List<ResolveInfo> infos = host.app.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.name.equals(expected.getName())) {
                return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            }
        }
        // Fails the test when the manifest does not route the action to the expected activity.
        throw new AssertionError(expected.getName() + " does not answer " + intent.getAction());
    }
}
