/*
 * Runs the online recognition path end to end under Robolectric. Each test starts a DialogueServer
 * with a JSON data file, binds SpeechService, initialises the SpeechClient singleton and feeds
 * synthetic audio through ShadowAudioRecord. It then checks two things: the listener's events,
 * kept as "name" or "name:argument" strings and awaited by prefix while the main looper idles, and
 * what the server logged. The client is a singleton and the audio source is static, so tearDown
 * must cancel, uninit, clear the source and stop the server, or the next test inherits them.
 */
package com.torsazo.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.speech.SpeechTestSupport.Microphone;
import com.torsazo.speech.SpeechTestSupport.RecordingListener;
import com.torsazo.stubs.server.DialogueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The speech SDK's online part as an app uses it: SpeechClient binds SpeechService, records from
 * the microphone and talks to the stand-in dialogue server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechClientOnlineTest {
    /**
     * One id registers the listener, starts every task and cancels in tearDown, so all calls
     * address the same recognizer slot.
     */
    private static final String ID = "SpeechClientOnlineTest";

    private Application app;
    private DialogueServer server;
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty event list.
     */
    private final RecordingListener listener = new RecordingListener();
    private SpeechClient client;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Always the same shared object, which is why tearDown undoes everything the test set on
        // it.
        client = SpeechClient.getInstance();
    }

    @After
    public void tearDown() {
        // Cancels a task that a failed assertion may have left running before the client is
        // uninitialised.
        client.cancelRecognizer(ID);
        client.unInit();
        // The audio source is static Robolectric state; without clearing it the next test would
        // read this test's microphone.
        ShadowAudioRecord.clearSource();
        // Null when the test never called startSdk, as in initBindsTheServiceAndBroadcastsReady.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the stand-in with a data file, points the SDK at it and initialises online only. */
    private void startSdk(String dataFile) throws Exception {
        // getResource yields null for a missing data file, so a wrong name fails here with a
        // NullPointerException.
        server = new DialogueServer(new File(getClass().getResource("/speech/" + dataFile).toURI()));
        SpeechTestSupport.provideSpeechService(app);
        // The server must be started first, because setServer takes the value start returns.
        client.setServer(server.start(0));
        client.setRecognizerListener(ID, listener);
        client.init(app, "test-appkey", true, false);
        assertTrue(SpeechTestSupport.waitFor(5000, () -> client.getConfigString(1) != null));
    }

    @Test
    public void initBindsTheServiceAndBroadcastsReady() throws Exception {
        SpeechTestSupport.provideSpeechService(app);
        client.init(app, "test-appkey", true, false);
        // The wait's result is not asserted here; the broadcast list below shows whether the bind
        // finished.
        SpeechTestSupport.waitFor(2000, () -> client.getConfigString(1) != null);

        List<Integer> states = new ArrayList<>();
        // awaitAppStart cleared the app's own broadcasts, so only this init's state changes are
        // collected.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.torsazo.streaming.speechclient.action.STATE_CHANGED".equals(intent.getAction())) {
                // -9 stands in for a missing extra, so a broadcast without a state makes the list
                // comparison fail visibly.
                states.add(intent.getIntExtra("com.torsazo.streaming.speechclient.extra.STATE", -9));
            }
        }
        // Order and count both matter: exactly three broadcasts, 1 then 2 then 3.
        assertEquals(List.of(1, 2, 3), states);
        // The bound service answers for the client: error texts come from its resources.
        assertEquals(app.getString(R.string.error_code_network_error), client.getConfigString(1));
    }

    @Test
    public void oneboxVoiceQueryGivesPartialFinalTranscriptAndAnswer() throws Exception {
        startSdk("dialogue.json");
        // 0.8 s of quiet for the VAD's calibration, 1.2 s of speech, then quiet: the VAD ends it.
        ShadowAudioRecord.setSource(new Microphone(800, 1200));

        client.startOnebox(ID);

        // Returns the first event starting with "answer:", or null after 15 s; the message shows
        // what arrived instead.
        String answer = listener.await("answer:", 15000);
        assertNotNull("no answer; events " + listener.all(), answer);
        // Cuts the prefix off to leave the raw JSON passed to onTaskResult.
        JSONObject json = JSON.parseObject(answer.substring("answer:".length()));
        assertEquals("success", json.getString("status"));
        assertEquals("今天天气怎么样", json.getString("query"));
        assertEquals("今天晴，二十度", json.getJSONObject("languageOutput").getString("displayText"));

        List<String> events = listener.all();
        assertTrue(events.toString(), events.contains("begin"));
        assertTrue(events.toString(), events.contains("partial:今"));
        assertTrue(events.toString(), events.contains("final:今天天气怎么样"));
        // The final transcript has to be recorded before the answer event.
        assertTrue(events.toString(), events.indexOf("final:今天天气怎么样") < events.indexOf(answer));
        // The local VAD saw the speech and its end.
        assertTrue(events.toString(), events.contains("speechDetected"));
        assertTrue(events.toString(), events.contains("speechDone"));

        // The first session the server logged on the onebox path.
        DialogueServer.Received request = server.getReceived("/websocket/onebox").get(0);
        assertEquals("test-appkey", request.body.getString("appkey"));
        assertTrue(request.body.getString("Content-Type").startsWith("audio/x-speex-by-frame-wb;rate=16000;"));
        // Only a lower bound, since the frame count depends on when the utterance is ended.
        assertTrue(request.audioFrames > 50);
        // The session closes with a single "end" signal and no cancel.
        assertEquals(List.of("end"), request.signals);
    }

    @Test
    public void asrAndVoiceInputGiveTheTranscript() throws Exception {
        startSdk("dialogue.json");
        ShadowAudioRecord.setSource(new Microphone(800, 1200));

        // ASR: the VAD ends the utterance; the transcript is the result.
        client.startRecordRecognizer(ID);
        assertNotNull(listener.all().toString(), listener.await("final:今天天气怎么样", 15000));
        // Exactly one ASR session so far, so index 1 below is the voice input session.
        assertEquals(1, server.getReceived("/websocket/asr").size());

        // Voice input has no VAD: the caller ends it with stopRecognizer.
        SpeechTestSupport.sleep(500);
        // Baseline of live threads; any thread the voice input session starts and leaves alive
        // shows up in threadsLeftBeside.
        Set<Thread> kept = new HashSet<>(Thread.getAllStackTraces().keySet());
        client.startRecordVoiceInput(ID);
        // Waits for the second ASR session to have more than 20 frames, so the stop lands
        // mid-stream.
        assertTrue(SpeechTestSupport.waitFor(10000,
                () -> server.getReceived("/websocket/asr").size() == 2
                        && server.getReceived("/websocket/asr").get(1).audioFrames > 20));
        // Nothing else ends voice input, so this call produces its final result.
        client.stopRecognizer(ID);
        assertNotNull(listener.all().toString(), listener.await("final:打开计时器", 10000));
        DialogueServer.Received dictation = server.getReceived("/websocket/asr").get(1);
        // The dictation flag is what sets this request apart from the plain ASR one.
        assertEquals("enable", dictation.body.getString("enable_dictation"));
        assertEquals(List.of("end"), dictation.signals);
        // ASR gives no answer body and no error after its socket closed.
        SpeechTestSupport.sleep(300);
        // A 1 ms timeout just inspects the events as they stand after the 300 ms pause.
        assertNull(listener.await("answer:", 1));
        assertNull(listener.await("error:", 1));
        // The finished session leaves no thread running.
        Set<Thread> left = SpeechTestSupport.threadsLeftBeside(kept);
        assertTrue(left.toString(), left.isEmpty());
    }

    @Test
    public void cancelEndsTheTaskWithoutResult() throws Exception {
        startSdk("dialogue.json");
        // Speech that goes on: only the cancel ends it.
        ShadowAudioRecord.setSource(new Microphone(800, 20000));

        client.startOnebox(ID);
        // Waiting for a first partial result makes the cancel hit a session that is streaming.
        assertNotNull(listener.all().toString(), listener.await("partial:", 10000));
        client.cancelRecognizer(ID);

        // The cancel must reach the server as a "cancel" signal on the session.
        assertTrue(SpeechTestSupport.waitFor(5000,
                () -> server.getReceived("/websocket/onebox").get(0).signals.contains("cancel")));
        // Gives late callbacks a second to appear before checking that none did.
        SpeechTestSupport.sleep(1000);
        assertNull(listener.await("final:", 1));
        assertNull(listener.await("answer:", 1));
        assertNull(listener.await("error:", 1));
    }

    @Test
    public void serverErrorGivesErrorCodeZero() throws Exception {
        // This data file's reply makes the client report error code 0.
        startSdk("dialogue_error.json");
        ShadowAudioRecord.setSource(new Microphone(800, 1200));

        client.startOnebox(ID);

        // The error code is compared exactly, as "error:0".
        assertEquals(listener.all().toString(), "error:0", listener.await("error:", 15000));
        assertNull(listener.await("answer:", 1));
    }

    @Test
    public void noNetworkGivesErrorCodeTwo() throws Exception {
        startSdk("dialogue.json");
        ShadowAudioRecord.setSource(new Microphone(800, 1200));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        client.startOnebox(ID);

        assertEquals(listener.all().toString(), "error:2", listener.await("error:", 10000));
        assertTrue(server.getReceived("/websocket").isEmpty());
    }

    @Test
    public void microphoneErrorEndsTheUtterance() throws Exception {
        startSdk("dialogue.json");
        // Speech without an end, until the recorder fails after 1.8 s: the error must end it.
        final Microphone speech = new Microphone(800, 20000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Bytes handed out so far.
            private int served;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // 32 × 1800 = 57600 bytes, 1.8 s at 32 bytes a ms; from then on every read fails.
                if (served >= 32 * 1800) {
                    return AudioRecord.ERROR_DEAD_OBJECT;
                }
                // Counted before delegating, so the read that crosses the limit still returns
                // audio.
                served += size;
                return speech.readInByteArray(data, offset, size, isBlocking);
            }
        });

        client.startOnebox(ID);

        // The failed recorder must still end the utterance normally, so an answer arrives.
        String answer = listener.await("answer:", 15000);
        assertNotNull("no answer; events " + listener.all(), answer);
        // The session ends with "end", not "cancel".
        assertEquals(List.of("end"), server.getReceived("/websocket/onebox").get(0).signals);
    }
}
