/*
 * Drives AssistantEngine end to end with local servers. setUp points SpeechClient at a
 * DialogueServer and a SpeechServicesServer, makes bindService hand back a SpeechService created
 * by Robolectric, then inits the engine with the main looper and adds Events as a dialog listener.
 * Each test starts a typed query, voice recognition or a task, waits with waitFor until Events
 * records an answer or error, and then checks what the servers received and which text went to
 * TTS. tearDown removes the listener and stops the engine and SpeechClient before closing the
 * servers, because both come from getInstance and would otherwise carry over to the next test.
 */
package com.torsazo.assistant.engine;

import static com.torsazo.speech.SpeechTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.torsazo.android.common.utils.AppHolder;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.Rank;
import com.torsazo.assistant.engine.answer.data.RestaurantAnswer;
import com.torsazo.assistant.engine.answer.data.WeatherData;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.SpeechService;
import com.torsazo.speech.SpeechTestSupport;
import com.torsazo.speech.onebox.OneboxRequest;
import com.torsazo.stubs.server.DialogueServer;
import com.torsazo.stubs.server.SpeechServicesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The engine as the app drives it: AssistantEngine.getInstance().init(...), then a typed query, a
 * voice query and a task request, answered by the stand-in dialogue server.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantEngineTest {
    private Application app;
    private DialogueServer server;
    private SpeechServicesServer services;
    private AssistantEngine engine;
    /**
     * Recreated for every test, since JUnit builds a new test object per test method.
     */
    private final Events events = new Events();

    /** Records every DialogListener call. */
    private static class Events implements DialogListener {
        /**
         * all holds every callback in arrival order as a tagged string, such as "final:附近的餐厅" or
         * "error:5"; answers holds the parsed OnlineAnswer objects. Both are synchronized lists
         * because the test thread polls them while callbacks add to them.
         */
        final List<Object> all = Collections.synchronizedList(new ArrayList<>());
        final List<OnlineAnswer> answers = Collections.synchronizedList(new ArrayList<>());

        @Override public String getName() { return "test"; }
        @Override public void onError(EngineError error) { all.add("error:" + error.code); }
        @Override public void onOnlineAnswer(OnlineAnswer answer, String json) {
            answers.add(answer);
            all.add("answer:" + json);
        }
        @Override public void onOfflineAnswer(Rank rank) { all.add("offline"); }
        @Override public void onTtsStart() { all.add("ttsStart"); }
        @Override public void onTtsEnd() { all.add("ttsEnd"); }
        @Override public void onSpeechRecognition(SpeechResult result) {
            all.add((result.isPartial ? "partial:" : "final:") + result.text);
        }
        @Override public void onVolume(double volume) { }

        /**
         * Copies under the list's own lock, as iterating a synchronizedList requires, so contains
         * and toString run on a stable copy.
         */
        List<Object> snapshot() {
            synchronized (all) {
                return new ArrayList<>(all);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Let the app start's own engine init finish before this test inits the engine.
        SpeechTestSupport.awaitAppStart();
        // As MainApplication.onCreate does first.
        AppHolder.init(app);
        // Replies come from the dialogue.json test resource; the value returned by start(0) is
        // what SpeechClient is told to use as its server below.
        server = new DialogueServer(
                new File(getClass().getResource("/engine/dialogue.json").toURI()));
        services = new SpeechServicesServer();
        // The device id that online TTS sends.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                "0123456789abcdef");
        SpeechClient.getInstance().setServer(server.start(0));
        SpeechClient.getInstance().setServiceHost(services.url());
        // The host's part in SpeechClient's bindService.
        Intent intent = new Intent(app, SpeechService.class);
        SpeechService service =
                Robolectric.buildService(SpeechService.class, intent).create().get();
        // Robolectric answers a bindService with this intent using this component and binder, so
        // SpeechClient connects to the in-process service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SpeechService.class), service.onBind(intent));

        engine = AssistantEngine.getInstance();
        engine.init(app, new EngineSettings(Looper.getMainLooper(), "test-appkey"));
        // Events is added after init, so it sees only what the tests themselves trigger.
        engine.addDialogListener(events);
    }

    @After
    public void tearDown() {
        engine.removeDialogListener(events);
        // The engine and SpeechClient come from getInstance and keep their state between tests
        // unless stopped and un-inited here.
        engine.stop();
        SpeechClient.getInstance().unInit();
        // Drops the microphone source set by the voice test so it does not carry into other tests.
        ShadowAudioRecord.clearSource();
        server.stop();
        services.close();
    }

    @Test
    public void textQueryIsAnsweredAndSpoken() throws Exception {
        EngineEvent location = new EngineEvent();
        location.point = new GeoPoint(39.9, 116.3);
        location.country = "中国";
        location.province = "北京市";
        location.city = "北京市";
        location.district = "海淀区";
        location.street = "中关村大街";
        location.streetNumber = "27号";

        engine.query(new QueryRequest("北京天气", location));

        // waitFor polls the condition for up to 10000 ms; the message is the event list, showing
        // how far the dialogue got if no answer came.
        assertTrue(events.snapshot().toString(), waitFor(10000, () -> !events.answers.isEmpty()));
        OnlineAnswer answer = events.answers.get(0);
        assertTrue(answer.getClientData() instanceof WeatherData);
        assertEquals("北京今天晴", answer.getTts());
        // Each location part goes in its own column.
        assertEquals("北京市,北京市,海淀区,中关村大街,27号,,39.9,116.3",
                server.getReceived("/search/qa/").get(0).body.getString("address"));
        // The answer's speech goes to TTS, and listeners hear it start and end.
        assertEquals("北京今天晴", services.ttsTexts.poll(10, TimeUnit.SECONDS));
        // ttsEnd comes after speaking finishes, so it is waited for; ttsStart comes before it and
        // is then only checked for presence.
        assertTrue(events.snapshot().toString(), waitFor(10000,
                () -> events.snapshot().contains("ttsEnd")));
        assertTrue(events.snapshot().contains("ttsStart"));
    }

    @Test
    public void voiceQueryGivesTranscriptAnswerAndFollowUpListening() throws Exception {
        // Recognition audio comes from SpeechTestSupport.Microphone through ShadowAudioRecord,
        // which the engine reads once recognition starts.
        ShadowAudioRecord.setSource(new SpeechTestSupport.Microphone(800, 1200));

        engine.startSpeechRecognition(null);

        assertTrue(events.snapshot().toString(), waitFor(20000, () -> !events.answers.isEmpty()));
        List<Object> seen = events.snapshot();
        // Only the presence of the partial "附" and the final "附近的餐厅" is checked, not their order.
        assertTrue(seen.toString(), seen.contains("partial:附"));
        assertTrue(seen.toString(), seen.contains("final:附近的餐厅"));
        OnlineAnswer answer = events.answers.get(0);
        assertTrue(answer.getClientData() instanceof RestaurantAnswer);
        assertTrue(answer.shouldStartVoice());
        assertEquals("找到一家餐厅", services.ttsTexts.poll(10, TimeUnit.SECONDS));
        // The answer asks for a reply: once it is spoken the engine listens again.
        assertTrue(events.snapshot().toString(), waitFor(20000,
                () -> server.getReceived("/websocket/onebox").size() == 2));
    }

    @Test
    public void taskRequestGivesDetailAnswerAndResetClearsDialogue() throws Exception {
        OneboxRequest request = new OneboxRequest("public.weather");
        request.addParam("location", "上海");

        engine.processTask(new TaskRequest(request));

        assertTrue(events.snapshot().toString(), waitFor(10000, () -> !events.answers.isEmpty()));
        WeatherData weather = (WeatherData) events.answers.get(0).getClientData();
        // The task reply's weather data carries two detail entries.
        assertEquals(2, weather.params.getDetails().length);
        // The task's location param is sent as the value of the first entry of the params array in
        // the /search/ request body.
        assertEquals("上海", server.getReceived("/search/").get(0).body
                .getJSONArray("params").getJSONObject(0).getString("value"));
        assertEquals("上海一周天气", services.ttsTexts.poll(10, TimeUnit.SECONDS));
        assertTrue(waitFor(10000, () -> events.snapshot().contains("ttsEnd")));

        // releaseRecognizer leads to a request on /route/dialogue/reset, which the next lines wait
        // for.
        engine.releaseRecognizer();

        assertTrue(waitFor(5000, () -> !server.getReceived("/route/dialogue/reset").isEmpty()));
    }

    @Test
    public void answerThatDoesNotParseIsReportedAsError() {
        // The stand-in has no answer for this query and replies with status "no_result".
        engine.query(new QueryRequest("无法回答的问题", null));

        // A reply that does not parse goes to onError with code 5 and never to onOnlineAnswer, so
        // answers stays empty.
        assertTrue(events.snapshot().toString(), waitFor(10000,
                () -> events.snapshot().contains("error:5")));
        assertTrue(events.answers.isEmpty());
    }
}
