package com.torsazo.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torsazo.speech.util.ServiceTimeSync;
import com.torsazo.stubs.server.SpeechServicesServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The SDK's background jobs against the service stand-in: the server time is synced at init, and
 * the app and contact lists are uploaded once each when they change.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private SpeechServicesServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void syncsServerTimeAndUploadsChangedListsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpeechTestSupport.provideSpeechService(app);
        server = new SpeechServicesServer();
        SpeechClient client = SpeechClient.getInstance();
        client.setServiceHost(server.url());
        client.setRecognizerListener("test", new SpeechTestSupport.RecordingListener());
        client.init(app, "test-app-key", true, false);
        assertTrue("time synced", SpeechTestSupport.waitFor(10000, ServiceTimeSync::isInitialized));
        assertTrue(Math.abs(ServiceTimeSync.getServiceTime() - System.currentTimeMillis()) < 5000);

        client.enableUserInfoUpload();
        client.setAppList(new String[] {"地图", "音乐"});
        JSONObject apps = new JSONObject(nextUpload());
        assertEquals(2, apps.getJSONArray("watch_apps").length());
        assertTrue(apps.getString("user_id").length() > 0);

        client.setContactList(new String[] {"张三"});
        JSONObject contacts = new JSONObject(nextUpload());
        assertEquals("张三", contacts.getJSONArray("contacts").getString(0));

        // The same app list again is not sent.
        client.setAppList(new String[] {"音乐", "地图"});
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            SpeechTestSupport.waitFor(500, () -> false);
        }
        assertNull(server.userInfo.poll());
    }

    /** Lets the uploader's 10 s delay pass until the server receives an upload. */
    private String nextUpload() {
        final String[] body = new String[1];
        for (int i = 0; i < 10 && body[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            SpeechTestSupport.waitFor(1000, () -> (body[0] = server.userInfo.poll()) != null);
        }
        assertNotNull("upload received", body[0]);
        // The uploader's result callback runs on the main looper.
        SpeechTestSupport.waitFor(300, () -> false);
        return body[0];
    }
}
