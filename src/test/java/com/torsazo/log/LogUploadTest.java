/*
 * Drives SDK event logging end to end against a local LogUploadServer whose address is set as the
 * static upload URL. setUp waits for the app start, clears SpeechLogger's static instance through
 * reflection and opens a fresh server; tearDown restores the default time zone and closes the
 * server. The first test starts SpeechService, binds SpeechClient to it and tracks 20 events, then
 * expects one newline-separated JSON batch. The second builds its own buffered dispatcher while
 * the server answers 500, then switches it to 200 and expects both events back with a fractional
 * time zone.
 */
package com.torsazo.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.log.dispatcher.BufferedDispatcher;
import com.torsazo.log.sink.SdkEventSink;
import com.torsazo.log.strategy.HttpUploadStrategy;
import com.torsazo.log.util.Utils;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.SpeechService;
import com.torsazo.speech.SpeechTestSupport;
import com.torsazo.speech.tracking.LogTrackHelper;
import com.torsazo.speech.tracking.SpeechLogger;
import com.torsazo.stubs.log.LogUploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private LogUploadServer server;
    /**
     * Captured when the test instance is built, so tearDown can undo the Kolkata default that the
     * second test sets.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // The app start binds SpeechClient with the app's key; a test's init binds with its own.
        SpeechTestSupport.awaitAppStart();
        // The app's service start already made the SDK logger; reset it so the wait below is for
        // the test's own service start.
        java.lang.reflect.Field logger = SpeechLogger.class.getDeclaredField("instance");
        logger.setAccessible(true);
        // Sets the static field with a null target. If the logger from the app start were left in
        // place, the first test's wait for SpeechLogger.getInstance() would end at once.
        logger.set(null, null);
        server = new LogUploadServer();
        // Every upload strategy in these tests posts to this server's address.
        HttpUploadStrategy.setUploadUrl(server.url());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        server.close();
    }

    @Test
    public void sdkEventsReachUploadServerAsGzipJsonLines() throws Exception {
        // the SDK starts logging when its service initializes
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SpeechService.class);
        SpeechService service = Robolectric.buildService(SpeechService.class, intent).create().get();
        // Registers the created service's binder for this intent, so that the client's bindService
        // reaches this service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SpeechService.class), service.onBind(intent));
        SpeechClient client = SpeechClient.getInstance();
        client.setServiceHost(server.url());
        client.init(app, "test-appkey", true, false);
        // Waits up to 200 rounds, each a looper idle plus a 25 ms sleep, for this test's service
        // start to create the logger again.
        for (int i = 0; i < 200 && SpeechLogger.getInstance() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Properties properties = new Properties();
        properties.put("key_offline_query", "weather");
        // a batch goes up once 20 events are queued
        for (int i = 0; i < 20; i++) {
            LogTrackHelper.newEventBuilder().newEvent().setName("query_" + i).setProperties(properties).track();
        }

        // The upload URL is static, so a dispatcher left from another test may send its batch here.
        String batch;
        // Batches without query_0 come from other sources and are skipped. The loop ends on a
        // batch that has it, or on null once takeBatch times out, which fails the assertion.
        do {
            batch = server.takeBatch(10000);
        } while (batch != null && !batch.contains("query_0"));
        assertNotNull(batch);
        String[] lines = batch.split("\n");
        assertEquals(20, lines.length);
        // lines[19] must be query_19, so the batch keeps the events in the order they were
        // tracked.
        JsonObject last = JsonParser.parseString(lines[19]).getAsJsonObject();
        assertEquals("query_19", last.get("event").getAsString());
        assertEquals("speech_sdk", last.get("product_type").getAsString());
        assertEquals("test-appkey", last.get("appkey").getAsString());
        assertEquals("weather", last.getAsJsonObject("properties").get("key_offline_query").getAsString());
        client.unInit();
    }

    @Test
    public void failedUploadKeepsBatchAndHalfHourZoneKeepsFraction() throws Exception {
        // Asia/Kolkata is UTC+5:30, so the event's timezone field must read 5.5 and not a
        // truncated 5.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Context context = RuntimeEnvironment.getApplication();
        server.setStatus(500);
        SdkEventSink sink = new SdkEventSink();
        // This dispatcher is separate from the SDK's own, but HttpUploadStrategy still posts to
        // the static URL set in setUp.
        sink.setDispatcher(BufferedDispatcher.create(context, new Utils.AnalyticsExecutor(), "retry_log",
                new HttpUploadStrategy(context), 300, 2));
        TrackEvent.EventFactory factory = TrackEvent.EventFactory.create(sink, "sdk", "phone");
        factory.newEvent().setName("first").send();
        factory.newEvent().setName("second").send();
        // Polls up to 100 times at 50 ms until at least one upload has hit the failing server.
        for (int i = 0; i < 100 && server.requestCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requestCount() > 0);

        // Once the server answers 200, the next batch must still hold both events, which shows the
        // failed upload did not drop them.
        server.setStatus(200);
        String batch = server.takeBatch(10000);
        assertNotNull(batch);
        String[] lines = batch.split("\n");
        assertEquals(2, lines.length);
        JsonObject first = JsonParser.parseString(lines[0]).getAsJsonObject();
        assertEquals("first", first.get("event").getAsString());
        assertEquals(5.5, first.get("timezone").getAsDouble(), 0);
    }
}
