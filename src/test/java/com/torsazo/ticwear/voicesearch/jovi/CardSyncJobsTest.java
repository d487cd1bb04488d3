/*
 * Runs the two card sync job services the way the job scheduler would, but calls them directly. A
 * test schedules a job through the service's static scheduleJob, reads the pending JobInfo and
 * builds the service with Robolectric. It then calls onStartJob with hand-made JobParameters and
 * waits until the shadow reports jobFinished. Afterwards it reads the reschedule flag, the cards
 * stored in DialogueStore, the last update time, the next pending job and the requests the card
 * server received. setUp puts one card in each of two groups, so a successful sync stores 2.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.torsazo.ticwear.voicesearch.model.JoviCard;
import com.torsazo.ticwear.voicesearch.storage.DialogueStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The card sync jobs: scheduled as the app does, run as the job scheduler does; they fetch the
 * recommended cards, store them in notes.db, and the one-shot job schedules its next slot.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSyncJobsTest {

    /**
     * Card placed in the "keep_track" group by setUp.
     */
    private static final String TRAFFIC = "{\"@type\":\"torsazo/torsazo.be.cardstream.TrafficControl\","
            + "\"city\":\"Beijing\",\"day_of_week\":\"Friday\",\"limit_day\":0,"
            + "\"attention_tail_number\":\"8\",\"tail_numbers\":[3,8]}";
    /**
     * Card placed in the "suggest" group by setUp.
     */
    private static final String QUOTE = "{\"@type\":\"torsazo/torsazo.be.cardstream.DailyQuotes\","
            + "\"sentence\":\"Well begun is half done\",\"author\":\"Aristotle\"}";

    private TileRun run;
    private JobScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        run = new TileRun();
        run.server.addCard("keep_track", "t1", "", TRAFFIC);
        run.server.addCard("suggest", "q1", "", QUOTE);
        scheduler = (JobScheduler) run.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        run.close();
    }

    @Test
    public void dailyJobFetchesStoresAndSchedulesTheNextSlot() throws Exception {
        JoviUpdateService.scheduleJob(run.app);
        // 20000 is the daily one-shot job's id, and 20001 below is the periodic job's.
        JobInfo job = scheduler.getPendingJob(20000);
        assertNotNull(job);
        assertEquals(JoviUpdateService.class.getName(), job.getService().getClassName());
        // The first run is due within 24 h 20 min, that is 1460 minutes or 87,600,000 ms.
        assertTrue(job.getMinLatencyMillis() <= TimeUnit.HOURS.toMillis(24) + TimeUnit.MINUTES.toMillis(20));
        // The scheduler takes the one-shot job off its queue and runs it.
        scheduler.cancel(20000);
        JoviUpdateService service = Robolectric.buildService(JoviUpdateService.class).create().get();
        // True means the work continues off the calling thread, so the test waits for jobFinished.
        assertTrue(service.onStartJob(params(20000)));
        waitForFinish(service);

        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        List<JoviCard> stored = new DialogueStore(run.app).loadJoviCards();
        assertEquals(2, stored.size());
        // A successful run records a last update time later than the epoch.
        assertTrue(JoviUtil.getLastUpdateTime(run.app) > 0);
        assertNotNull("next slot not scheduled", scheduler.getPendingJob(20000));
        // The first request's body must carry client_type 1.
        assertTrue(run.server.requests().get(0).body.contains("\"client_type\":1"));
    }

    @Test
    public void failedDailyJobAsksForARetryAndKeepsTheCards() throws Exception {
        // A first, successful run stores the two cards; cancelling afterwards removes the next
        // slot it scheduled, so the failed run can be shown to schedule none.
        JoviUpdateService first = Robolectric.buildService(JoviUpdateService.class).create().get();
        first.onStartJob(params(20000));
        waitForFinish(first);
        scheduler.cancel(20000);

        // The server now answers with error code 3.
        run.server.setErrCode(3);
        JoviUpdateService service = Robolectric.buildService(JoviUpdateService.class).create().get();
        service.onStartJob(params(20000));
        waitForFinish(service);
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
        assertNull(scheduler.getPendingJob(20000));
        // The failed run leaves the two cards stored earlier in place.
        assertEquals(2, new DialogueStore(run.app).loadJoviCards().size());
    }

    @Test
    public void dailyJobTakesAnAnswerWithoutGroupsAsAFailure() throws Exception {
        // A card server whose answer carries no groups.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"err_code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread; the previous handler comes back in
        // finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // commit writes synchronously, so the service built next reads this server address.
            PreferenceManager.getDefaultSharedPreferences(run.app).edit().putString("card_server",
                    "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            JoviUpdateService service = Robolectric.buildService(JoviUpdateService.class).create().get();
            service.onStartJob(params(20000));
            waitForFinish(service);
            // A crash of the task is thrown on its worker thread just after it hands on its result.
            Thread.sleep(200);
            assertTrue(shadowOf(service).getIsRescheduleNeeded());
            // Comparing with "[]" puts any caught exception into the failure message.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            server.stop(0);
        }
    }

    @Test
    public void periodicJobRunsWhileChargingAndStoresTheCards() throws Exception {
        JoviPeriodicUpdateService.scheduleJob(run.app);
        JobInfo job = scheduler.getPendingJob(20001);
        assertNotNull(job);
        assertTrue(job.isPeriodic());
        // The interval is 2 hours, that is 7,200,000 ms, and the job also requires charging.
        assertEquals(TimeUnit.HOURS.toMillis(2), job.getIntervalMillis());
        assertTrue(job.isRequireCharging());

        JoviPeriodicUpdateService service =
                Robolectric.buildService(JoviPeriodicUpdateService.class).create().get();
        // The periodic job has its own id, 20001.
        assertTrue(service.onStartJob(params(20001)));
        waitForFinish(service);
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertEquals(2, new DialogueStore(run.app).loadJoviCards().size());
    }

    private void waitForFinish(JobService service) throws InterruptedException {
        run.waitFor("jobFinished", () -> shadowOf(service).getIsJobFinished());
    }

    /**
     * Parameters built directly with a fresh Binder and empty bundles; only the job id differs
     * between tests.
     */
    private static JobParameters params(int jobId) {
        return new JobParameters(new Binder(), null, jobId, new PersistableBundle(), new Bundle(),
                null, 0, false, false, false, null, null, null);
    }
}
