package com.torsazo.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torsazo.be.speech.hotword.jni.HotwordController;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.stubs.server.SpeechServicesServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Hotword model update: on the update alarm's broadcast the SDK asks the update stand-in for the
 * latest model, downloads it, checks its md5 and swaps it in; a download whose md5 does not match
 * the offer is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private SpeechServicesServer server;
    private File channel;

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void newerModelIsSwappedInAndABadChecksumIsRefused() throws Exception {
        final String defaultModel = startSdk("{\"url\":\"model_2\",\"number\":2}");

        app.sendBroadcast(new Intent("com.torsazo.update.START"));
        assertTrue("model swapped", SpeechTestSupport.waitFor(20000,
                () -> !defaultModel.equals(SdkConfig.getHotwordModelPath())));
        String updated = SdkConfig.getHotwordModelPath();
        assertEquals("ticwatch_2", new HotwordController(null).GetModelVersion(updated));
        assertTrue(server.requests.toString(), server.requests.toString().contains("channel=ticwatch"));

        // A newer offer whose download does not match its md5 is not installed.
        write(new File(channel, "model_3"), "version=ticwatch_3\nkeyword=ticwatch\ntrigger_rms=3000\ntrigger_frames=10\n");
        write(new File(channel, "latest.json"),
                "{\"url\":\"model_3\",\"md5\":\"00000000000000000000000000000000\",\"number\":3}");
        server.requests.clear();
        app.sendBroadcast(new Intent("com.torsazo.update.START"));
        assertTrue("downloaded", SpeechTestSupport.waitFor(20000,
                () -> server.requests.toString().contains("/files/ticwatch/model_3")));
        SpeechTestSupport.waitFor(2000, () -> false);
        assertEquals(updated, SdkConfig.getHotwordModelPath());
    }

    @Test
    public void anOfferWithoutMd5DoesNotStopLaterChecks() throws Exception {
        final String defaultModel = startSdk("{\"url\":\"model_2\",\"md5\":\"\",\"number\":2}");
        app.sendBroadcast(new Intent("com.torsazo.update.START"));
        assertTrue("asked", SpeechTestSupport.waitFor(20000,
                () -> server.requests.toString().contains("latest.json")));
        SpeechTestSupport.waitFor(1000, () -> false);

        // The next offer is complete: the next alarm installs it.
        write(new File(channel, "latest.json"), "{\"url\":\"model_2\",\"number\":2}");
        app.sendBroadcast(new Intent("com.torsazo.update.START"));
        assertTrue("model swapped", SpeechTestSupport.waitFor(20000,
                () -> !defaultModel.equals(SdkConfig.getHotwordModelPath())));
    }

    /** Serves model_2 with the given offer, inits the SDK and returns the default model's path. */
    private String startSdk(String offer) throws Exception {
        SpeechTestSupport.provideSpeechService(app);
        server = new SpeechServicesServer();
        channel = folder.newFolder("ticwatch");
        write(new File(channel, "model_2"), "version=ticwatch_2\nkeyword=ticwatch\ntrigger_rms=3000\ntrigger_frames=10\n");
        write(new File(channel, "latest.json"), offer);
        server.setModelFolder(folder.getRoot());

        SpeechClient client = SpeechClient.getInstance();
        client.setServiceHost(server.url());
        client.setSessionId("test", "device-1");
        client.setRecognizerListener("test", new SpeechTestSupport.RecordingListener());
        // The app start's engine may have left its model path: wait for this init's own load, and
        // for the update receiver that the service registers right after it.
        SdkConfig.setHotwordModelPath(null);
        client.init(app, "test-app-key", true, false);
        assertTrue("default model", SpeechTestSupport.waitFor(20000,
                () -> SdkConfig.getHotwordModelPath() != null));
        assertTrue("update receiver", SpeechTestSupport.waitFor(20000, () -> !shadowOf(app)
                .getReceiversForIntent(new Intent("com.torsazo.update.START")).isEmpty()));
        return SdkConfig.getHotwordModelPath();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
