/*
 * Checks what each tap on the card tile does. setUp seeds five "right_now" cards (app
 * recommendation, watch face, weather, agenda and reminder) and grants the calendar and reminders
 * permissions. It serves both of those data sources from WatchData, registers activities so that
 * every intent the app starts can resolve, then focuses tile 3 and keeps the inflated views in
 * tile. Each test taps a view, runs the JoviTilesService start that the tap's PendingIntent
 * produced, and checks the next started activity or the toast. The reminder and update taps need
 * these steps in this order, because the started-service and started-activity queues are read one
 * entry at a time.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.wearable.provider.WearableCalendarContract;
import android.view.View;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.JoviCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Taps on the card tile: each tap's PendingIntent reaches JoviTilesService, which opens the app
 * that the card's action names or asks for a tile update.
 */
@RunWith(RobolectricTestRunner.class)
public class TileTapsTest {

    /**
     * Tile id for this class's host calls; it only has to match between focus and the waits.
     */
    private static final int TILE = 3;
    /**
     * Its package_name must come back as the app-store intent's intent_type_app_pkg extra.
     */
    private static final String APP = "{\"@type\":\"torsazo/torsazo.be.cardstream.AppRecommendation\","
            + "\"name\":\"Runner\",\"desc\":\"Track your runs\",\"package_name\":\"com.example.runner\","
            + "\"version\":\"12\"}";
    /**
     * Its package_name becomes the watch face market intent's watchface_package_name extra.
     */
    private static final String WATCHFACE = "{\"@type\":\"torsazo/torsazo.be.cardstream.Watchface\","
            + "\"name\":\"Heart\",\"package_name\":\"com.example.face.heart\"}";
    /**
     * Tapping this card opens the WeatherActivity that setUp registers.
     */
    private static final String WEATHER = "{\"@type\":\"torsazo/torsazo.be.cardstream.Weather\","
            + "\"location\":\"Haidian\",\"category\":\"CLOUDY\",\"current_temp\":\"20\","
            + "\"high_temp\":\"25\",\"low_temp\":\"15\",\"air_quality_level\":\"GOOD\"}";

    /**
     * Granted next to READ_CALENDAR so the app can query the reminders provider.
     */
    private static final String READ_REMINDERS =
            "com.google.android.clockwork.remindersle.permission.READ_REMINDERS";

    private TileRun run;
    /**
     * Views inflated once in setUp; a later redraw does not replace them, so taps always hit the
     * first publication.
     */
    private View tile;

    @Before
    public void setUp() throws Exception {
        run = new TileRun();
        run.server.addCard("right_now", "a1", "", APP);
        run.server.addCard("right_now", "f1", "", WATCHFACE);
        run.server.addCard("right_now", "w1", "", WEATHER);
        // The agenda and reminder cards carry only their type; the event and reminder they show
        // come from WatchData, not from the server.
        run.server.addCard("right_now", "c1", "", "{\"@type\":\"" + JoviCard.TYPE_AGENDA + "\"}");
        run.server.addCard("right_now", "r1", "", "{\"@type\":\"" + JoviCard.TYPE_REMINDER + "\"}");
        // The watch's calendar and reminders, readable by the app.
        shadowOf(run.app).grantPermissions(Manifest.permission.READ_CALENDAR, READ_REMINDERS);
        // One provider class serves both authorities, and its query picks the title by authority.
        Robolectric.setupContentProvider(WatchData.class, WearableCalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(WatchData.class, RemindersContract.remindersUri.getAuthority());
        // Each handles call adds a fake activity so that the intent started by the matching tap
        // resolves.
        handles("calendar", Intent.ACTION_MAIN, "android.intent.category.APP_CALENDAR");
        handles("reminders", "com.google.android.wearable.reminders.VIEW_ONE", Intent.CATEGORY_DEFAULT);
        // The watch has an app store, a watch face market and a weather app.
        handles("store", "com.torsazo.ticwear.action.OPEN_APP_STORE", Intent.CATEGORY_DEFAULT);
        handles("faces", "com.torsazo.ticwear.watchface.market.action.OPEN_WATCHFACE_MARKET",
                Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(run.app.getPackageManager());
        // The weather activity is registered with only an ACTION_MAIN filter under its own
        // package.
        ComponentName weather = new ComponentName("com.torsazo.wear.weather.aw",
                "com.torsazo.ticwear.voicesearch.weather.WeatherActivity");
        pm.addActivityIfNotPresent(weather);
        pm.addIntentFilterForActivity(weather, new IntentFilter(Intent.ACTION_MAIN));
        // Wear OS: its home app is installed.
        pm.installPackage(packageInfo("com.google.android.wearable.app"));

        run.attach(TilesProviderService.class);
        run.host.focus(run.component(TilesProviderService.class), TILE);
        // Every test starts from this first published tile.
        tile = run.inflate(run.waitForViews(TilesProviderService.class, TILE, null));
    }

    @After
    public void tearDown() throws Exception {
        run.close();
    }

    @Test
    public void tapsOpenTheCardsApps() throws Exception {
        TileRun.tap(tile, R.id.jovi_app_install);
        run.runStartedService(JoviTilesService.class);
        Intent store = shadowOf(run.app).getNextStartedActivity();
        assertEquals("com.torsazo.ticwear.action.OPEN_APP_STORE", store.getAction());
        assertEquals("com.example.runner", store.getStringExtra("intent_type_app_pkg"));
        // The download flag must be set to true as well, not only the package name.
        assertTrue(store.getBooleanExtra("intent_type_app_download_extra", false));

        TileRun.tap(tile, R.id.jovi_root_watchface);
        run.runStartedService(JoviTilesService.class);
        Intent faces = shadowOf(run.app).getNextStartedActivity();
        assertEquals("com.torsazo.ticwear.watchface.market.action.OPEN_WATCHFACE_MARKET",
                faces.getAction());
        assertEquals("com.example.face.heart", faces.getStringExtra("watchface_package_name"));

        TileRun.tap(tile, R.id.jovi_root_weather);
        run.runStartedService(JoviTilesService.class);
        Intent weather = shadowOf(run.app).getNextStartedActivity();
        assertEquals("com.torsazo.ticwear.voicesearch.weather.WeatherActivity",
                weather.getComponent().getClassName());
    }

    @Test
    public void updateTapIsRateLimited() throws Exception {
        ComponentName provider = run.component(TilesProviderService.class);
        // Kept to compare by reference: the same object means nothing was published since.
        android.widget.RemoteViews shown = run.host.getRemoteViews(provider, TILE);
        // Just updated: the tap only tells the user.
        TileRun.tap(tile, R.id.jovi_greeting);
        run.runStartedService(JoviTilesService.class);
        assertEquals(run.app.getString(R.string.jovi_update_too_quick_tip),
                ShadowToast.getTextOfLatestToast());
        assertTrue(shown == run.host.getRemoteViews(provider, TILE));

        // Later: the tap asks the launcher to update the tile, which is drawn again.
        JoviUtil.setLastUpdateTime(run.app, System.currentTimeMillis() - 5 * 60 * 1000);
        TileRun.tap(tile, R.id.jovi_greeting);
        run.runStartedService(JoviTilesService.class);
        run.waitForViews(TilesProviderService.class, TILE, shown);
        // Only the first tap showed a toast; the second led to a redraw instead.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void agendaAndReminderCardsShowTheWatchsOwnAndOpenTheirApps() throws Exception {
        // The title and eventLocation columns of WatchData's single row.
        assertEquals("Team sync", TileRun.text(tile, R.id.jovi_cal_content));
        assertEquals("Room 4", TileRun.text(tile, R.id.jovi_cal_place));
        assertEquals("Buy milk", TileRun.text(tile, R.id.jovi_rem_content));

        TileRun.tap(tile, R.id.jovi_root_cal1);
        run.runStartedService(JoviTilesService.class);
        assertTrue(shadowOf(run.app).getNextStartedActivity()
                .hasCategory("android.intent.category.APP_CALENDAR"));

        TileRun.tap(tile, R.id.jovi_root_rem1);
        run.runStartedService(JoviTilesService.class);
        Intent reminder = shadowOf(run.app).getNextStartedActivity();
        assertEquals("com.google.android.wearable.reminders.VIEW_ONE", reminder.getAction());
        // "42" is WatchData's _id of 42, passed on by the app as a string extra.
        assertEquals("42", reminder.getStringExtra("reminder_id"));
    }

    /** The watch's calendar (one event now) and reminders (one due in ten minutes) providers. */
    public static class WatchData extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true keeps the provider registered for its queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Times are relative to each query, so the event is always current and the reminder
            // due ten minutes later.
            long now = System.currentTimeMillis();
            // One row holds every column either data source may ask for; the projection picks
            // which ones are returned.
            Map<String, Object> row = new HashMap<>();
            row.put("_id", 42);
            row.put("allDay", 0);
            row.put("begin", now);
            row.put("end", now + 30 * 60 * 1000);
            row.put("title", uri.getAuthority().equals(WearableCalendarContract.AUTHORITY) ? "Team sync" : "Buy milk");
            row.put("eventLocation", "Room 4");
            row.put("due_date_absolute_time_ms", now + 10 * 60 * 1000);
            // The cursor takes the caller's projection, so callers must pass one; a null
            // projection fails on its length.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column that is not in the row is returned as null.
                values[i] = row.get(projection[i]);
            }
            // Each query returns exactly one row, whatever the selection.
            cursor.addRow(values);
            return cursor;
        }

        /**
         * The write and type methods do nothing, because the tests only read.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void handles(String pkg, String action, String category) {
        ShadowPackageManager pm = shadowOf(run.app.getPackageManager());
        // The activity is named after the package, as pkg + ".Main"; only its filter matters for
        // resolution.
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        pm.addIntentFilterForActivity(activity, filter);
        // Checks that the intent resolves, so a wrong registration fails in setUp rather than
        // inside a tap test.
        assertNotNull(run.app.getPackageManager().resolveActivity(new Intent(action).addCategory(category), 0));
    }

    private static android.content.pm.PackageInfo packageInfo(String pkg) {
        // Only packageName is set, which is all that installPackage needs here.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        return info;
    }
}
