/*
 * Tests text queries without audio over HTTP. setUp starts DialogueServer with dialogue.json,
 * binds SpeechService, sets the server, user id and session id, then inits and waits for the bind.
 * The tests send a query, a detail search or a dialogue reset and compare the callback outcome
 * with what the server logged. Results turns each callback into a "result:" or "error:" string in
 * a thread-safe queue, which next polls while idling the main looper.
 */
package com.torsazo.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.speech.onebox.OneboxClient;
import com.torsazo.speech.onebox.OneboxRequest;
import com.torsazo.stubs.server.DialogueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Text queries without audio: SpeechClient.queryOnebox, OneboxClient.searchDetail and the dialogue
 * reset, over HTTP against the stand-in dialogue server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechClientTextQueryTest {
    private DialogueServer server;
    private SpeechClient client;

    /** Collects the callback's outcome. */
    private static class Results implements TaskCallback {
        /**
         * Outcomes may arrive off the test thread, so a blocking queue carries them.
         */
        final LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<>();

        @Override public void onTaskResult(String transcript) { outcomes.add("result:" + transcript); }
        @Override public void onTaskError(int errorCode) { outcomes.add("error:" + errorCode); }
        /**
         * The start callback is not recorded; only outcomes are.
         */
        @Override public void onTaskStarted() { }

        String next() {
            final String[] out = new String[1];
            // The one-element array lets the lambda hand out the polled value; next returns null
            // if nothing came within 10 s.
            SpeechTestSupport.waitFor(10000, () -> (out[0] = outcomes.poll()) != null);
            return out[0];
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new DialogueServer(new File(getClass().getResource("/speech/dialogue.json").toURI()));
        client = SpeechClient.getInstance();
        SpeechTestSupport.provideSpeechService(app);
        client.setServer(server.start(0));
        // "user-7" and "device-42" reappear as user_id and device_id in both the query body and
        // the reset parameters.
        client.setUserInfo("SpeechClientTextQueryTest", "user-7");
        client.setSessionId("SpeechClientTextQueryTest", "device-42");
        client.init(app, "test-appkey", true, false);
        assertTrue(SpeechTestSupport.waitFor(5000, () -> client.getConfigString(1) != null));
    }

    @After
    public void tearDown() {
        client.unInit();
        server.stop();
    }

    @Test
    public void queryOneboxAnswersTheText() {
        Results results = new Results();
        // The extra header surfaces in the request body under extra_params.watch_model.
        client.addExtraHeader("watch_model", "test");

        client.queryOnebox("明天会下雨吗", "北京,北京,海淀,,,,39.9,116.3", results);

        String outcome = results.next();
        assertNotNull(outcome);
        assertTrue(outcome, outcome.startsWith("result:"));
        JSONObject answer = JSON.parseObject(outcome.substring("result:".length()));
        assertEquals("success", answer.getString("status"));
        assertEquals("明天会下雨吗", answer.getString("query"));
        assertEquals("明天有小雨", answer.getJSONObject("languageOutput").getString("displayText"));

        // Body of the first request the server logged on the QA path.
        JSONObject sent = server.getReceived("/search/qa/").get(0).body;
        assertEquals("text", sent.getString("query_type"));
        // The answer's messageId matches the msg_id the client sent.
        assertEquals(answer.getString("messageId"), sent.getString("msg_id"));
        // The app key and the user go in their own fields.
        assertEquals("test-appkey", sent.getString("appkey"));
        assertEquals("user-7", sent.getString("user_id"));
        assertEquals("device-42", sent.getString("device_id"));
        assertEquals("test", sent.getJSONObject("extra_params").getString("watch_model"));
    }

    @Test
    public void searchDetailAndDialogueReset() {
        Results results = new Results();
        OneboxRequest request = new OneboxRequest("public.weather");
        request.addParam("city", "北京");

        // Called on its own OneboxClient; it still sends the init's app key and server settings,
        // as the test expects an answer.
        new OneboxClient().searchDetail(request, "user-7", "", results);

        String outcome = results.next();
        assertNotNull(outcome);
        JSONObject answer = JSON.parseObject(outcome.substring("result:".length()));
        assertEquals("北京一周天气", answer.getJSONObject("languageOutput").getString("displayText"));
        JSONObject sent = server.getReceived("/search/").get(0).body;
        // The first params entry carries the city added by addParam.
        assertEquals("北京", sent.getJSONArray("params").getJSONObject(0).getString("value"));

        // The reset goes out asynchronously, hence the wait below.
        client.queryOneboxDefault();

        assertTrue(SpeechTestSupport.waitFor(5000,
                () -> !server.getReceived("/route/dialogue/reset").isEmpty()));
        DialogueServer.Received reset = server.getReceived("/route/dialogue/reset").get(0);
        // Reset values are read from the request parameters, not a body.
        assertEquals("test-appkey", reset.params.get("appkey"));
        assertEquals("user-7", reset.params.get("user_id"));
        assertEquals("device-42", reset.params.get("device_id"));
    }
}
