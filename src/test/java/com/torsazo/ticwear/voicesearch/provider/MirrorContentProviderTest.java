/*
 * Covers the car-location path: querying the provider URI with nothing stored returns null and
 * starts MirrorService. The test runs that service against a local SearchServer, waits until the
 * provider's preferences hold "last_mirror_info", and queries again for a filled row. setUp clears
 * the provider and broadcast-manager singletons, points MirrorService at the server, and sets the
 * engine's GeoPoint, which must appear at the end of the request's address. A second test turns on
 * the scheduled-update setting and drives the job service by hand.
 */
package com.torsazo.ticwear.voicesearch.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.torsazo.assistant.engine.GeoPoint;
import com.torsazo.stubs.weather.SearchServer;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.jovi.TileRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Car location: another app queries content://com.torsazo.ticwear.mirror/location; the provider
 * has MirrorService fetch the car's position from the car-location search stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorContentProviderTest {

    private static final Uri LOCATION = Uri.parse("content://com.torsazo.ticwear.mirror/location");

    private Application app;
    private SearchServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Singletons are cleared by field name. Otherwise a provider or broadcast manager built
        // for an earlier test's application would be reused here.
        TileRun.resetSingleton(MirrorProvider.class, "instance");
        TileRun.resetSingleton(LocalBroadcastManager.class, "mInstance");
        server = new SearchServer();
        // tearDown sets the URL back to null, so later tests do not keep using this server.
        MirrorService.setSearchUrl(server.url());
        server.setCar("{\"bound\":true,\"brand\":\"Tesla\",\"number\":\"粤A12345\","
                + "\"address\":\"天河路385号\",\"latlng\":\"23.14,113.27\",\"restrict_num\":\"5\"}");
        // The watch's own position, sent as the request's address.
        VoiceSearchManager.getInstance(app).getEngineConfig().point = new GeoPoint(23.13, 113.26);
    }

    @After
    public void tearDown() {
        MirrorService.setSearchUrl(null);
        server.close();
    }

    @Test
    public void queryReturnsTheCarPositionRow() throws Exception {
        // A one-element array lets the anonymous observer set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] changed = {false};
        app.getContentResolver().registerContentObserver(LOCATION, false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });

        // Nothing known yet: no row, and MirrorService is asked to fetch.
        assertNull(app.getContentResolver().query(LOCATION, null, null, null, null));
        runStartedMirrorService();
        assertTrue(changed[0]);

        // try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor cursor = app.getContentResolver().query(LOCATION, null, null, null, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("Tesla", cursor.getString(cursor.getColumnIndex("brand")));
            assertEquals("粤A12345", cursor.getString(cursor.getColumnIndex("number")));
            assertEquals("天河路385号", cursor.getString(cursor.getColumnIndex("address")));
            // The boolean bound from the server JSON comes back as the integer 1.
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("bound")));
            // distance is not in the car JSON the server returns, so only its presence is checked,
            // not its value.
            assertNotNull(cursor.getString(cursor.getColumnIndex("distance")));
        }
        // requests() holds the parameters of each request the server received. Index 0 is the one
        // made by this run.
        assertEquals("public.carplay", server.requests().get(0).get("task"));
        // The search was told where the watch is.
        assertTrue(server.requests().get(0).get("address").endsWith("23.13,113.26"));
    }

    @Test
    public void scheduledUpdateRunsMirrorService() throws Exception {
        // Turning this global setting on before the provider is created leads to the pending job
        // checked below.
        Settings.Global.putInt(app.getContentResolver(), "torsazo_scheduled_update", 1);
        MirrorProvider.getInstance(app);

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(135763);
        assertNotNull(job);
        assertEquals(UpdateMirrorService.class.getName(), job.getService().getClassName());

        ServiceController<UpdateMirrorService> jobService =
                Robolectric.buildService(UpdateMirrorService.class).create();
        // Passing null parameters is enough here. A true return from onStartJob means the job's
        // work continues after the call returns.
        assertTrue(jobService.get().onStartJob(null));
        runStartedMirrorService();

        assertEquals("Tesla", MirrorProvider.getInstance(app).getMirrorInfo().brand);
    }

    /**
     * Takes recorded service starts until one targets MirrorService, then runs it with flags 0 and
     * start id 1. It polls up to ten seconds for the stored info, idling the main looper so posted
     * results land. A final idle delivers anything still queued, and destroy ends the service.
     */
    private void runStartedMirrorService() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        // Skip what else the app started (the speech service).
        while (started != null && !MirrorService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("MirrorService was not started", started);
        ServiceController<MirrorService> controller =
                Robolectric.buildService(MirrorService.class, started).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && !MirrorProvider.getPreferences(app).contains("last_mirror_info")) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
    }
}
