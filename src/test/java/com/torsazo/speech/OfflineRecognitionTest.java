/*
 * Runs offline, mix and contact recognition through SpeechClient; OnlineRecognizer.setResult
 * chooses the transcript, action code and slot JSON that the engine reports. startSdk points the
 * client at a DialogueServer, whose answer for the call query is "server_error", and at a
 * SpeechServicesServer. It then calls init with the last flag true and waits up to 30 s for both
 * the contact and the general recognizer. For each run, recognize installs a fresh
 * RecordingListener, feeds microphone audio and starts mix or contact recognition. It then checks
 * the final transcript and returns the parsed "answer:" payload. The tests cover the task mapping,
 * a Turkish locale and threads left behind.
 */
package com.torsazo.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.be.speech.recognizer.jni.OnlineRecognizer;
import com.torsazo.speech.offline.recognizer.OfflineModelManager;
import com.torsazo.stubs.server.DialogueServer;
import com.torsazo.stubs.server.SpeechServicesServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.HashSet;
import java.util.Set;

/**
 * Offline, mix and contact recognition through SpeechClient: the offline engine stand-in reports
 * the transcript and action code the test hands it; the SDK's own parser, semantic resolvers and
 * result builder turn it into the answer the listener gets.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineRecognitionTest {
    private DialogueServer dialogue;
    private SpeechServicesServer services;

    @After
    public void tearDown() {
        if (dialogue != null) {
            dialogue.stop();
        }
        ShadowAudioRecord.clearSource();
        if (services != null) {
            services.close();
        }
    }

    /** Inits the SDK against the stand-ins and waits for the offline recognizers. */
    private SpeechClient startSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpeechTestSupport.provideSpeechService(app);
        // The online half of mix recognition fails on the server: the offline answer must win.
        dialogue = new DialogueServer("{\"transcripts\":[\"打电话给10086\"],\"answers\":{\"打电话给10086\":\"server_error\"}}");
        SpeechClient client = SpeechClient.getInstance();
        // The SDK's time sync at init goes to the service stand-in.
        services = new SpeechServicesServer();
        client.setServiceHost(services.url());
        // The value returned by dialogue.start is the address that the client sends dialogue
        // requests to.
        client.setServer(dialogue.start(0));
        client.setRecognizerListener("test", new SpeechTestSupport.RecordingListener());
        client.init(app, "test-app-key", true, true);
        final OfflineModelManager models = OfflineModelManager.getInstance();
        // The tests start only once both the contact and the general recognizer are registered
        // with the model manager.
        assertTrue("offline recognizers loaded", SpeechTestSupport.waitFor(30000,
                () -> models.hasRecognizer(models.getContactRecognizerName())
                        && models.hasRecognizer(models.getGeneralRecognizerName())));
        return client;
    }

    @Test
    public void offlineRecognitionAnswersCallsMessagesAppsAndSettings() throws Exception {
        SpeechClient client = startSdk();

        // A call to a public service number by name becomes a call to the number.
        JSONObject call = recognize(client, true, "打电话给10086", ActionCodeType.CALL, "{\"NAME\":\"10086\"}");
        JSONObject content = call.getJSONObject("content");
        assertEquals("public.call", content.getString("task"));
        assertEquals("打电话给10086", content.getString("query"));
        JSONObject callee = content.getJSONArray("data").getJSONObject(0).getJSONObject("params")
                .getJSONArray("details").getJSONObject(0);
        assertEquals("10086", callee.getString("phoneNumber"));
        // The extras give the phone number as name and number joined by "::", here both 10086.
        assertEquals("10086::10086", content.getJSONObject("semantic").getJSONObject("extras").getString("phoneNumber"));

        JSONObject sms = recognize(client, false, "给张三发短信", ActionCodeType.SMS, "{\"NAME\":\"张三\"}");
        assertEquals("public.sms", sms.getJSONObject("content").getString("task"));
        assertEquals("张三", sms.getJSONObject("content").getJSONArray("data").getJSONObject(0)
                .getJSONObject("params").getJSONArray("details").getJSONObject(0).getString("name"));

        JSONObject open = recognize(client, false, "打开计算器", ActionCodeType.APP, "{\"TYPE\":\"open\",\"NAME\":\"计算器\"}");
        JSONObject openParams = open.getJSONObject("content").getJSONArray("data").getJSONObject(0).getJSONObject("params");
        assertEquals("public.control", open.getJSONObject("content").getString("task"));
        // TYPE "open" becomes action "1"; the "close" below becomes "0".
        assertEquals("1", openParams.getString("action"));
        assertEquals("计算器", openParams.getString("object"));

        // "热词" is the watch's short name of the hotword setting.
        JSONObject setting = recognize(client, false, "关闭热词", ActionCodeType.SYSTEM_CMD, "{\"TYPE\":\"close\",\"NAME\":\"热词\"}");
        JSONObject settingParams = setting.getJSONObject("content").getJSONArray("data").getJSONObject(0).getJSONObject("params");
        assertEquals("0", settingParams.getString("action"));
        // The short slot name is expanded to the setting's full name before it is returned.
        assertEquals("热词唤醒", settingParams.getString("object"));

        // Without slots the engine's result is garbage: no speech understood.
        SpeechTestSupport.RecordingListener garbage = start(client, false, "嗯", ActionCodeType.CALL, "");
        // With an empty slots string the result counts as garbage, and the listener records
        // "error:4" instead of an answer.
        assertEquals("error:4", garbage.await("error:", 20000));
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void turkishDeviceStillGetsTheOfflineAnswer() throws Exception {
        SpeechClient client = startSdk();

        JSONObject sms = recognize(client, false, "给张三发短信", ActionCodeType.SMS, "{\"NAME\":\"张三\"}");
        assertEquals("public.sms", sms.getJSONObject("content").getString("task"));
    }

    @Test
    public void finishedRecognitionsLeaveNoThreadsBehind() throws Exception {
        SpeechClient client = startSdk();
        // The first run starts the threads that the SDK keeps.
        recognize(client, true, "打电话给10086", ActionCodeType.CALL, "{\"NAME\":\"10086\"}");
        // Taken after the first run, so threads that the SDK creates once and keeps are not
        // counted against the later runs.
        Set<Thread> kept = new HashSet<>(Thread.getAllStackTraces().keySet());

        recognize(client, true, "打电话给10086", ActionCodeType.CALL, "{\"NAME\":\"10086\"}");
        recognize(client, false, "给张三发短信", ActionCodeType.SMS, "{\"NAME\":\"张三\"}");
        // Any thread outside the snapshot that is still alive after the two further runs fails the
        // test, and the message lists those threads.
        Set<Thread> left = SpeechTestSupport.threadsLeftBeside(kept);
        assertTrue(left.toString(), left.isEmpty());
    }

    private static SpeechTestSupport.RecordingListener start(SpeechClient client, boolean mix, String transcript,
            ActionCodeType action, String slots) {
        SpeechTestSupport.RecordingListener listener = new SpeechTestSupport.RecordingListener();
        // A new listener per run keeps events from earlier runs out of this run's await and all().
        client.setRecognizerListener("test", listener);
        // Set before starting, so the engine reports this transcript, action and slots for this
        // run.
        OnlineRecognizer.setResult(transcript, action, slots);
        ShadowAudioRecord.setSource(new SpeechTestSupport.Microphone(200, 600));
        // Mix runs go through startMix; all other runs go through startContact.
        if (mix) {
            client.startMix("test");
        } else {
            client.startContact("test");
        }
        return listener;
    }

    private static JSONObject recognize(SpeechClient client, boolean mix, String transcript, ActionCodeType action,
            String slots) throws Exception {
        SpeechTestSupport.RecordingListener listener = start(client, mix, transcript, action, slots);
        String answer = listener.await("answer:", 20000);
        // On failure the message lists every event the listener recorded, showing what arrived
        // instead of an answer.
        assertNotNull("answer for " + transcript + " " + listener.all(), answer);
        assertTrue(listener.all().toString(), listener.all().contains("final:" + transcript));
        // The microphone is released before the next recognition opens it.
        SpeechTestSupport.waitFor(1000, () -> false);
        // Events are recorded with a type prefix, so "answer:" is stripped before the rest is
        // parsed as JSON.
        return new JSONObject(answer.substring("answer:".length()));
    }
}
