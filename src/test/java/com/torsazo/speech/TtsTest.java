/*
 * Tests TTS through SpeechClient in online, offline and mix modes. startSdk binds the service,
 * sets the device id, points the client at SpeechServicesServer, inits with both flags and waits
 * up to 30 s for the offline engine. It then adds an AudioTrack listener that sums the bytes
 * written. speak starts a request and blocks until "complete"; the tests check the listener's
 * event order and compare the byte totals with per-character sizes. The audio listener is global
 * Robolectric state, so tearDown removes it and closes the server.
 */
package com.torsazo.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.torsazo.be.speech.tts.sdk.OfflineSpeechSynthesizer;
import com.torsazo.speech.tts.TTSRequest;
import com.torsazo.stubs.server.SpeechServicesServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * TTS through SpeechClient: online (the TTS stand-in server), offline (the engine stand-in) and
 * mix; the audio lands in the AudioTrack and the TtsListener hears start and completion.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsTest {
    /** Bytes of 16 kHz 16-bit PCM per character: a 120 ms tone and a 20 ms gap. */
    private static final int BYTES_PER_CHAR = 32 * 140;

    /**
     * Written from the playback thread and read and reset from the test thread, hence atomic.
     */
    private final AtomicLong written = new AtomicLong();
    private final ShadowAudioTrack.OnAudioDataWrittenListener counter =
            (track, data, format) -> written.addAndGet(data.length);
    private SpeechServicesServer server;

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(counter);
        if (server != null) {
            server.close();
        }
    }

    /** Inits the SDK against the stand-in, waits for the offline engine and counts the audio. */
    private SpeechClient startSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpeechTestSupport.provideSpeechService(app);
        // The device's id, which the online TTS request carries.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        server = new SpeechServicesServer();
        SpeechClient client = SpeechClient.getInstance();
        // Online TTS requests go to this server, which records each text in ttsTexts.
        client.setServiceHost(server.url());
        client.setRecognizerListener("test", new SpeechTestSupport.RecordingListener());
        client.init(app, "test-app-key", true, true);
        // Polled until the offline engine reports it is initialised.
        assertTrue("offline TTS ready", SpeechTestSupport.waitFor(30000, OfflineSpeechSynthesizer::isInited));
        // tearDown removes this listener again.
        ShadowAudioTrack.addAudioDataListener(counter);
        return client;
    }

    @Test
    public void speaksOnlineOfflineAndMixedAndStops() throws Exception {
        SpeechClient client = startSdk();

        List<String> online = speak(client, "今天天气很好", TTSRequest.TYPE.ONLINE);
        // Exactly start then complete, with no error in between.
        assertEquals("[start, complete]", online.toString());
        // poll takes the first text the server received.
        assertEquals("今天天气很好", server.ttsTexts.poll());
        // Six characters: at least 6 × 4480 = 26880 bytes.
        assertTrue("online audio " + written.get(), written.get() >= 6 * BYTES_PER_CHAR);

        written.set(0);
        List<String> offline = speak(client, "<speak>你好</speak>", TTSRequest.TYPE.OFFLINE);
        assertEquals("[start, complete]", offline.toString());
        // The markup is dropped: two characters are spoken.
        assertTrue("offline audio " + written.get(), written.get() >= 2 * BYTES_PER_CHAR);
        // 3 × 4480 + 6400 = 19840 bytes, with 6400 bytes being 200 ms at 32 bytes a ms; more would
        // mean extra characters were spoken.
        assertTrue("offline audio " + written.get(), written.get() < 3 * BYTES_PER_CHAR + 6400);

        written.set(0);
        List<String> mix = speak(client, "再见", TTSRequest.TYPE.MIX);
        assertEquals("[start, complete]", mix.toString());
        // Two characters: at least 8960 bytes.
        assertTrue("mix audio " + written.get(), written.get() >= 2 * BYTES_PER_CHAR);

        // A long text stopped after it starts ends early.
        written.set(0);
        StringBuilder longText = new StringBuilder();
        // 100 characters, 448000 bytes if played whole.
        for (int i = 0; i < 100; i++) {
            longText.append("长");
        }
        RecordingTts listener = new RecordingTts();
        TTSRequest request = new TTSRequest(longText.toString());
        request.setType(TTSRequest.TYPE.OFFLINE);
        client.startTts(request, listener);
        // Stopping before the start would not test an early stop.
        assertTrue(SpeechTestSupport.waitFor(10000, () -> listener.events.contains("start")));
        client.stopTts();
        // A stopped request still reports complete.
        assertTrue("stopped", SpeechTestSupport.waitFor(5000, () -> listener.events.contains("complete")));
        assertTrue("stopped early " + written.get(), written.get() < 100 * BYTES_PER_CHAR);
    }

    @Test
    public void blankMixAnswerReportsItsErrorAndCompletesOnce() throws Exception {
        SpeechClient client = startSdk();

        // The TTS server answers 400 to a blank text and the offline engine has nothing to speak.
        List<String> events = speak(client, " ", TTSRequest.TYPE.MIX);
        // A condition that is never true just idles the main looper for 2 s, so a late second
        // complete would show up.
        SpeechTestSupport.waitFor(2000, () -> false);
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("error:")));
        // complete must come exactly once even though both the online and offline paths fail.
        assertEquals(events.toString(), 1, events.stream().filter("complete"::equals).count());
    }

    @Test
    public void stopThenSpeakPlaysTheNewAnswerWhole() throws Exception {
        SpeechClient client = startSdk();
        RecordingTts first = new RecordingTts() {
            @Override
            public void onComplete() {
                // Runs on the playback thread before the new answer's playback starts.
                written.set(0);
                super.onComplete();
            }
        };
        // 300 characters, about 1.34 MB of audio, far longer than the test waits.
        TTSRequest longAnswer = new TTSRequest("长".repeat(300));
        longAnswer.setType(TTSRequest.TYPE.ONLINE);
        client.startTts(longAnswer, first);
        assertTrue(SpeechTestSupport.waitFor(10000, () -> first.events.contains("start")));

        // As VoicePresenter.resumeServerAnswer does: stop, then speak the new answer at once.
        client.stopTts();
        List<String> second = speak(client, "再见", TTSRequest.TYPE.ONLINE);
        assertEquals("[start, complete]", second.toString());
        // Only bytes written after the first answer's completion count, so this shows the new
        // answer played whole.
        assertTrue("new answer's audio " + written.get(), written.get() >= 2 * BYTES_PER_CHAR);
    }

    /**
     * Blocks up to 20 s for completion and returns the listener's live event list.
     */
    private static List<String> speak(SpeechClient client, String text, TTSRequest.TYPE type) {
        RecordingTts listener = new RecordingTts();
        TTSRequest request = new TTSRequest(text);
        request.setType(type);
        client.startTts(request, listener);
        assertTrue(type + " " + listener.events,
                SpeechTestSupport.waitFor(20000, () -> listener.events.contains("complete")));
        return listener.events;
    }

    private static class RecordingTts implements TtsListener {
        /**
         * Callbacks append on the playback thread while the test reads, so a copy-on-write list
         * avoids concurrent modification.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }

        @Override
        public void onError(int code) {
            events.add("error:" + code);
        }
    }
}
