/*
 * Exercises hotword detection through SpeechClient, with Robolectric's ShadowAudioRecord fed by a
 * SpeechTestSupport.Microphone. After init against a local SpeechServicesServer, the test waits
 * for a hotword model path and installs a microphone source. It then registers a callback that
 * counts resets and starts the hotword. Exactly one reset is expected, and no more after
 * stopHotword, even with fresh audio. tearDown clears the audio source and closes the server.
 */
package com.torsazo.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torsazo.speech.util.SdkConfig;

import com.torsazo.stubs.server.SpeechServicesServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hotword through SpeechClient: the detector reads the microphone and the hotword engine
 * stand-in fires on the loud stretch its model names; the caller's HotwordResetable is called.
 */
@RunWith(RobolectricTestRunner.class)
public class HotwordTest {
    private SpeechServicesServer services;

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        if (services != null) {
            services.close();
        }
    }

    @Test
    public void hotwordResetsTheCallerUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpeechTestSupport.provideSpeechService(app);
        SpeechClient client = SpeechClient.getInstance();
        // The SDK's time sync at init goes to the service stand-in.
        services = new SpeechServicesServer();
        client.setServiceHost(services.url());
        client.setRecognizerListener("test", new SpeechTestSupport.RecordingListener());
        client.init(app, "test-app-key", true, false);
        // The model loads asynchronously after init, so the wait allows up to 20 s before failing.
        assertTrue("default hotword model loaded", SpeechTestSupport.waitFor(20000,
                () -> SdkConfig.getHotwordModelPath() != null));

        final AtomicInteger resets = new AtomicInteger();
        // The source is installed before startHotword, so the detector's first reads already get
        // this audio.
        ShadowAudioRecord.setSource(new SpeechTestSupport.Microphone(300, 500));
        client.addCallback(resets::incrementAndGet);
        client.startHotword();
        assertTrue("hotword detected", SpeechTestSupport.waitFor(10000, () -> resets.get() > 0));
        // One spoken hotword is one detection.
        SpeechTestSupport.waitFor(1000, () -> false);
        assertEquals(1, resets.get());

        client.stopHotword();
        SpeechTestSupport.waitFor(500, () -> false);
        // New audio after stopping shows that the count stays at 1 because detection stopped, not
        // because the audio ran out.
        ShadowAudioRecord.setSource(new SpeechTestSupport.Microphone(100, 500));
        SpeechTestSupport.waitFor(1500, () -> false);
        assertEquals("no detection after stop", 1, resets.get());
    }
}
