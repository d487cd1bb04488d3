/*
 * Drives the card tile end to end through a TileRun. Each test seeds the stub card server,
 * attaches TilesProviderService to the tile host and focuses or updates tile TILE. It then waits
 * for the published RemoteViews, inflates them and checks the texts, which views exist, the
 * requests the server received and the rows left in notes.db's JOVI table. setUp builds a fresh
 * TileRun for every test and tearDown closes it, so the server, host and reset singletons never
 * carry over. The cases are a fetch followed by an update served from the store, the consent card
 * under zh-rCN, permission prompts denied one at a time, and a server error that keeps the stored
 * cards.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.stubs.cards.CardServer;
import com.torsazo.ticwear.sidewearvoicesearch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The card tile: the launcher focuses it, the provider fetches the recommended cards from the card
 * server, keeps them in notes.db and publishes them as the tile's RemoteViews.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTileTest {

    /**
     * Tile id used for every focus, update and wait in this class; any int works as long as all
     * calls use the same one.
     */
    private static final int TILE = 7;
    private static final String WEATHER = "{\"@type\":\"torsazo/torsazo.be.cardstream.Weather\","
            + "\"location\":\"Haidian\",\"category\":\"CLEAR\",\"current_temp\":\"33\","
            + "\"high_temp\":\"38\",\"low_temp\":\"24\",\"air_quality\":\"54\","
            + "\"air_quality_level\":\"MODERATE\",\"sunrise\":\"04:48\",\"sunset\":\"19:47\"}";
    /**
     * Only its topic is checked, on the quote title view.
     */
    private static final String QUOTE = "{\"@type\":\"torsazo/torsazo.be.cardstream.DailyQuotes\","
            + "\"sentence\":\"Well begun is half done\",\"author\":\"Aristotle\",\"topic\":\"Monday\"}";

    private TileRun run;

    @Before
    public void setUp() throws Exception {
        run = new TileRun();
    }

    @After
    public void tearDown() throws Exception {
        // close releases the host, stops the server and engine and clears VoiceSearchManager, so
        // the next test's TileRun starts the app again.
        run.close();
    }

    @Test
    public void focusFetchesStoresAndShowsTheCards() throws Exception {
        // The cards are stored in the order they were added, which is the order storedCards
        // expects.
        run.server.addCard("right_now", "w1", "", WEATHER);
        run.server.addCard("right_now", "q1", "For you", QUOTE);
        // The provider must be attached before focus, because the host needs its binder to reach
        // it.
        run.attach(TilesProviderService.class);

        run.host.focus(run.component(TilesProviderService.class), TILE);
        // With a null previous, the first views published for the tile are accepted.
        RemoteViews views = run.waitForViews(TilesProviderService.class, TILE, null);

        // The request is the companion JSON posted to rec_cards.
        List<CardServer.Request> asked = run.server.requests("/cardstream/v2/rec_cards");
        // One focus gives exactly one rec_cards request.
        assertEquals(1, asked.size());
        JsonObject body = JsonParser.parseString(asked.get(0).body).getAsJsonObject();
        assertEquals(1, body.get("client_type").getAsInt());
        assertTrue(body.getAsJsonObject("context").has("location_context"));

        View tile = run.inflate(views);
        assertTrue(TileRun.text(tile, R.id.jovi_location).contains("Haidian"));
        assertEquals("33\u00b0", TileRun.text(tile, R.id.jovi_temp));
        assertEquals("38° / 24°", TileRun.text(tile, R.id.jovi_temp_range));
        assertEquals("Monday", TileRun.text(tile, R.id.jovi_quote_title));
        assertNotNull(tile.findViewById(R.id.jovi_goto_app));
        // Under the default qualifiers no consent card is shown, unlike the zh-rCN test below.
        assertNull(tile.findViewById(R.id.jovi_cmiit_grant));
        assertEquals(listOf("torsazo/torsazo.be.cardstream.Weather:w1",
                "torsazo/torsazo.be.cardstream.DailyQuotes:q1"), storedCards());

        // A later update (a new provider instance, the server empty) is drawn from the store.
        run.server.clearCards();
        // A new provider instance has none of the first one's in-memory state, and the server is
        // now empty, so "33°" can only come from notes.db.
        ServiceController<TilesProviderService> second = run.attach(TilesProviderService.class);
        run.host.update(run.component(TilesProviderService.class), TILE);
        // Passing the first views makes the wait return only a newly published RemoteViews, not
        // the old object.
        RemoteViews again = run.waitForViews(TilesProviderService.class, TILE, views);
        assertEquals("33\u00b0", TileRun.text(run.inflate(again), R.id.jovi_temp));
        // The count is still 1, so the update was drawn without asking the server.
        assertEquals(1, run.server.requests("/cardstream/v2/rec_cards").size());
        // close only releases the host, so the extra provider is destroyed here.
        second.destroy();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void withoutConsentTheConsentCardIsShownAndGrantingFetches() throws Exception {
        run.server.addCard("right_now", "w1", "", WEATHER);
        run.attach(TilesProviderService.class);

        // Under zh-rCN the focus shows the consent card instead of fetching.
        run.host.focus(run.component(TilesProviderService.class), TILE);
        RemoteViews views = run.waitForViews(TilesProviderService.class, TILE, null);
        View tile = run.inflate(views);
        assertNotNull(tile.findViewById(R.id.jovi_cmiit_grant));
        assertNull(tile.findViewById(R.id.jovi_goto_app));
        // No request of any kind reached the server before consent.
        assertTrue(run.server.requests().isEmpty());

        // The user agrees on the tile: the tap reaches JoviTilesService, which stores the consent
        // and asks the launcher to update the tile, which then fetches.
        TileRun.tap(tile, R.id.jovi_cmiit_grant);
        // The tap only records the service start; runStartedService creates and runs
        // JoviTilesService.
        run.runStartedService(JoviTilesService.class);
        RemoteViews granted = run.waitForViews(TilesProviderService.class, TILE, views);
        // The first views after the grant may be published before the fetch ends, so this polls
        // until the weather temperature view exists.
        run.waitFor("fetched cards", () -> {
            RemoteViews rv = run.host.getRemoteViews(run.component(TilesProviderService.class), TILE);
            return run.inflate(rv).findViewById(R.id.jovi_temp) != null;
        });
        assertEquals(1, run.server.requests("/cardstream/v2/rec_cards").size());
        assertNotNull(granted);
    }

    @Test
    public void deniedPromptsLeaveTheTileOneByOne() throws Exception {
        // Cards outside the "right_now" group get the permission prompts in front of them.
        run.server.addCard("suggest", "q1", "", QUOTE);
        // Both permissions are denied, so both prompts appear in front of the "suggest" card.
        shadowOf(run.app).denyPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION);
        run.attach(TilesProviderService.class);
        run.host.focus(run.component(TilesProviderService.class), TILE);
        RemoteViews views = run.waitForViews(TilesProviderService.class, TILE, null);
        String location = run.app.getString(R.string.jovi_location_perm);
        String calendar = run.app.getString(R.string.jovi_cal_perm);
        // Location fills the first slot (perm1) and calendar fills the second (perm2).
        assertEquals(listOf(location, calendar), prompts(run.inflate(views)));

        // The user taps the calendar prompt and denies: only the location prompt is left.
        views = deny(views, R.id.jovi_root_perm2, Manifest.permission.READ_CALENDAR);
        assertEquals(listOf(location), prompts(run.inflate(views)));

        // Then the location prompt, which is the first one now.
        views = deny(views, R.id.jovi_root_perm1, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(prompts(run.inflate(views)).isEmpty());
    }

    /** Taps a prompt, denies in the permission screen it opens, and returns the tile redrawn. */
    private RemoteViews deny(RemoteViews views, int promptId, String permission) throws Exception {
        TileRun.tap(run.inflate(views), promptId);
        // The prompt tap starts RequestPermissionActivity directly as an activity, not through
        // JoviTilesService.
        Intent started = shadowOf(run.app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RequestPermissionActivity> screen =
                Robolectric.buildActivity(RequestPermissionActivity.class, started).setup();
        RequestPermissionActivity activity = screen.get();
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with the request code 1001 that the test uses.
        activity.onRequestPermissionsResult(1001, new String[]{permission},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The activity finishes once the answer arrives, and the tile is then redrawn without that
        // prompt.
        assertTrue(activity.isFinishing());
        return run.waitForViews(TilesProviderService.class, TILE, views);
    }

    @Test
    public void aServerErrorKeepsTheStoredCards() throws Exception {
        run.server.addCard("right_now", "w1", "", WEATHER);
        run.attach(TilesProviderService.class);
        run.host.focus(run.component(TilesProviderService.class), TILE);
        RemoteViews first = run.waitForViews(TilesProviderService.class, TILE, null);

        // Due again, but the server answers an error code: the stored cards are shown.
        JoviUtil.setLastUpdateTime(run.app, 0);
        run.server.setErrCode(500);
        run.host.focus(run.component(TilesProviderService.class), TILE);
        // Waits for the redraw that follows the failed fetch.
        RemoteViews second = run.waitForViews(TilesProviderService.class, TILE, first);
        assertEquals("33\u00b0", TileRun.text(run.inflate(second), R.id.jovi_temp));
        assertEquals(listOf("torsazo/torsazo.be.cardstream.Weather:w1"), storedCards());
        // The second focus did reach the server, so the stored weather card survived a failed
        // request and not a skipped one.
        assertEquals(2, run.server.requests("/cardstream/v2/rec_cards").size());
    }

    /**
     * Reads the prompt slots in order, perm1 then perm2, and skips any slot that is absent, so the
     * list holds exactly the prompts shown.
     */
    private List<String> prompts(View tile) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.jovi_perm1_text, R.id.jovi_perm2_text}) {
            if (tile.findViewById(id) != null) {
                texts.add(TileRun.text(tile, id));
            }
        }
        return texts;
    }

    /** The JOVI rows of notes.db as "type:id", in order. */
    private List<String> storedCards() {
        List<String> rows = new ArrayList<>();
        // Opened read-only, next to the app's own connection, only to inspect what the provider
        // stored.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                run.app.getDatabasePath("notes.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by _id gives the insertion order, which matches the order in which the cards
        // were added.
        try (Cursor c = db.rawQuery("SELECT CARD_TYPE, CARD_ID FROM JOVI ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + ":" + c.getString(1));
            }
        } finally {
            // The database is closed in finally, even when the query throws.
            db.close();
        }
        return rows;
    }

    /**
     * Builds an ArrayList so that assertEquals compares its elements with the lists the helpers
     * return.
     */
    private static List<String> listOf(String... items) {
        List<String> list = new ArrayList<>();
        for (String s : items) {
            list.add(s);
        }
        return list;
    }
}
