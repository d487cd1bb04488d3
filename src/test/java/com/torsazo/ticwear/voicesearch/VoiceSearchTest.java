/*
 * Exercises the main voice screen from launch. Each test builds an AppHost whose dialogue data
 * says what the microphone hears and starts the launcher activity. It then checks the outcome
 * through the screen's texts, the queue of spoken TTS texts, the requests the server received, the
 * dialogue store, or the activities the screen started. `dialogue` is package-visible, and
 * VoiceCommandsTest uses it to build the same data for its own phrases. Waits go through
 * AppHost.waitFor with a condition and a limit, so each check passes as soon as its condition
 * holds.
 */
package com.torsazo.ticwear.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.AlarmClock;
import android.support.v7.widget.RecyclerView;

import com.google.android.wearable.smarthome.voice.contract.Device;
import com.google.android.wearable.smarthome.voice.contract.ProtocolVersion;
import com.google.android.wearable.smarthome.voice.contract.Scenario;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.assistant.engine.QueryRequest;
import com.torsazo.stubs.smarthome.SmartHomeAppPeer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.model.StreamItemBuilder;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.storage.DialogueStore;
import com.torsazo.ticwear.voicesearch.widget.MicView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The voice screen from the app's start: the manifest's MainApplication, the launcher activity,
 * the stand-in dialogue server answering what the microphone "hears".
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    private AppHost host;

    /** The stand-in's dialogue data, hearing the given utterance. */
    static String dialogue(String heard) throws Exception {
        try (InputStream in = VoiceSearchTest.class.getResourceAsStream("/startapp/dialogue.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Replaces any transcripts in the file with a one-element array, so the tests' data
            // differ only in what is heard.
            data.put("transcripts", new JSONArray().put(heard));
            return data.toString();
        }
    }

    /** Starts the app's launcher activity with the user saying the given words. */
    private Activity say(String words) throws Exception {
        host = new AppHost(dialogue(words));
        AppHost.feedMicrophone(800, 1200);
        // Returns the started activity so the test can read its views.
        return host.start(host.launcherActivity(), null).get();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void appStartShowsIdlePromptWithHistoryAndListens() throws Exception {
        // Under Robolectric the application is TestMainApplication, a subclass, so instanceof is
        // used rather than comparing classes.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // An earlier exchange is saved before the host starts so that the screen loads it as
        // history; the store is closed before the app opens the database.
        StreamItem earlier = new StreamItemBuilder().setRole("user").setType("user_voice_input")
                .setPrompt("昨天的问题").build();
        DialogueStore store = new DialogueStore(RuntimeEnvironment.getApplication());
        store.saveStream(earlier.getDialogueStream());
        store.close();
        // No microphone audio is fed here; the test only checks that the screen starts listening.
        host = new AppHost(dialogue("今天天气怎么样"));

        Activity activity = host.start(host.launcherActivity(), null).get();

        // The launcher activity must resolve to VoiceSearchActivity.
        assertEquals(VoiceSearchActivity.class, activity.getClass());
        // The screen listens at once.
        MicView mic = activity.findViewById(R.id.mic_view);
        assertTrue(mic.isListening());
        // The history is in the stream (collapsed under the prompt until swiped up).
        assertTrue(AppHost.waitFor(2000, () -> AppHost.allTexts(
                activity.findViewById(R.id.stream_recycler_view)).contains("昨天的问题")));
        // The engine was initialised at the app's start and listens at the configured server.
        assertTrue(AppHost.waitFor(10000,
                () -> !host.server.getReceived("/websocket/onebox").isEmpty()));
    }

    @Test
    public void voiceQueryShowsTranscriptAnswerAndSpeaksIt() throws Exception {
        Activity activity = say("今天天气怎么样");

        assertTrue(AppHost.waitFor(20000,
                () -> AppHost.screenTexts(activity).contains("今天晴，二十度")));
        List<String> screen = AppHost.screenTexts(activity);
        assertTrue(screen.toString(), screen.contains("今天天气怎么样"));
        // ttsTexts is a queue, and poll removes its head, so the answer must be the first thing
        // spoken, within 10 s.
        assertEquals("今天晴，二十度", host.services.ttsTexts.poll(10, TimeUnit.SECONDS));
        // The exchange is kept in notes.db.
        DialogueStore store = new DialogueStore(activity);
        List<StreamItem> history = store.loadRecentStreams();
        store.close();
        // True once any stored item has the prompt; neither the position nor the number of items
        // is checked.
        boolean saved = false;
        for (StreamItem item : history) {
            saved |= "今天天气怎么样".equals(item.getPrompt());
        }
        assertTrue(saved);
    }

    @Test
    public void cardAnswerOpensOnebox() throws Exception {
        Activity activity = say("附近的面馆");

        ShadowActivity shadow = shadowOf(activity);
        // The peek leaves the queue untouched, so polling does not consume the intent that the
        // lines below take and inspect.
        assertTrue(AppHost.waitFor(20000, () -> peekOnebox(shadow) != null));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // OneboxActivity is started for a result with request code 200.
        assertEquals(200, started.requestCode);
        assertEquals(OneboxActivity.class.getName(), started.intent.getComponent().getClassName());
        // The raw result passed on must hold the card's data, which includes the restaurant name.
        assertTrue(started.intent.getStringExtra("raw_result").contains("Noodle House"));
    }

    @Test
    public void smartHomeCommandRunsOnTheSmartHomeAppThenShowsItsAnswer() throws Exception {
        // The smart-home app offers no devices and one scenario, with id "night", that the command
        // should trigger.
        SmartHomeAppPeer peer = new SmartHomeAppPeer(ProtocolVersion.BELLFLOWER,
                Collections.<Device>emptyList(), Arrays.asList(new Scenario("night", "晚安")));
        peer.install(RuntimeEnvironment.getApplication());

        Activity activity = say("晚安模式");

        assertTrue(AppHost.waitFor(20000,
                () -> AppHost.screenTexts(activity).contains("已开启晚安模式")));
        // Gives the scenario call 500 ms after the answer appears; the list must then hold exactly
        // that one id.
        AppHost.run(500);
        assertEquals(Arrays.asList("night"), peer.triggeredScenarios);
    }

    private static Intent peekOnebox(ShadowActivity shadow) {
        // Peeks without removing, so waitFor can poll this repeatedly.
        ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    @Test
    public void answerAskingForMoreListensAgainAfterSpeaking() throws Exception {
        say("还有什么");

        // A second request on the onebox websocket shows that the screen started listening again
        // after the answer.
        assertTrue(AppHost.waitFor(30000,
                () -> host.server.getReceived("/websocket/onebox").size() >= 2));
        // The question must be the first spoken text and is already queued by now, so a 1 s poll
        // suffices.
        assertEquals("你想知道什么", host.services.ttsTexts.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void failedRecognitionShowsItsError() throws Exception {
        Activity activity = say("服务器出错");

        // The expected text is read from resources, so the check follows the string of the locale
        // the test runs in.
        String error = activity.getString(R.string.text_network_error);
        assertTrue(AppHost.waitFor(20000, () -> AppHost.screenTexts(activity).contains(error)));
    }

    @Test
    public void helpItemsRunAsTypedQueries() throws Exception {
        // No microphone audio is fed in this test; queries are sent by tapping help items.
        host = new AppHost(dialogue("-"));
        Intent help = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("extra_fragment", 0);
        Activity activity = host.start(FragmentActivity.class, help).get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Lets the list lay out so view holders exist for the visible items.
        AppHost.run(200);

        // The first item asks for restaurants: a card, opened in OneboxActivity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(AppHost.waitFor(10000, () -> peekOnebox(shadow) != null));
        assertTrue(shadow.getNextStartedActivityForResult().intent
                .getStringExtra("raw_result").contains("Noodle House"));

        // The timer item is a command, carried out by its handler. Typed queries 2 s apart.
        AppHost.run(2100);
        // findViewHolderForAdapterPosition returns null for items not laid out, so the list
        // scrolls to the last item and runs 100 ms before the click.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        AppHost.run(100);
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        assertTrue(AppHost.waitFor(10000, () -> timerStarted() != null));
        // timerStarted leaves the matching intent in the queue, so calling it again returns the
        // same intent.
        assertEquals(300, timerStarted().getIntExtra(AlarmClock.EXTRA_LENGTH, 0));

        // A card answer to a query sent elsewhere (not asked for by the help screen) opens nothing.
        while (shadow.getNextStartedActivityForResult() != null) { }
        // Baseline count of QA requests. The next query goes straight to the engine, bypassing the
        // help screen, and the wait below needs the count to grow past this.
        int sent = host.server.getReceived("/search/qa/").size();
        AssistantEngine.getInstance().query(new QueryRequest("附近的面馆",
                VoiceSearchManager.getInstance(activity).getEngineConfig()));
        assertTrue(AppHost.waitFor(10000, () -> host.server.getReceived("/search/qa/").size() > sent));
        // Allows 1 s for any answer to arrive and be handled before checking that nothing was
        // opened.
        AppHost.run(1000);
        assertNull(peekOnebox(shadow));
    }

    /**
     * Peeks at each started intent and removes it only when it is not a timer. The timer intent
     * stays queued, so repeated calls keep finding it and other intents are discarded.
     */
    private static Intent timerStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null) {
            if (AlarmClock.ACTION_SET_TIMER.equals(intent.getAction())) {
                return intent;
            }
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return null;
    }
}
