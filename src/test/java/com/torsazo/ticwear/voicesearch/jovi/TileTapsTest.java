package com.torsazo.ticwear.voicesearch.jovi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.torsazo.ticwear.sidewearvoicesearch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Taps on the card tile: each tap's PendingIntent reaches JoviTilesService, which opens the app
 * that the card's action names or asks for a tile update.
 */
@RunWith(RobolectricTestRunner.class)
public class TileTapsTest {

    private static final int TILE = 3;
    private static final String APP = "{\"@type\":\"torsazo/torsazo.be.cardstream.AppRecommendation\","
            + "\"name\":\"Runner\",\"desc\":\"Track your runs\",\"package_name\":\"com.example.runner\","
            + "\"version\":\"12\"}";
    private static final String WATCHFACE = "{\"@type\":\"torsazo/torsazo.be.cardstream.Watchface\","
            + "\"name\":\"Heart\",\"package_name\":\"com.example.face.heart\"}";
    private static final String WEATHER = "{\"@type\":\"torsazo/torsazo.be.cardstream.Weather\","
            + "\"location\":\"Haidian\",\"category\":\"CLOUDY\",\"current_temp\":\"20\","
            + "\"high_temp\":\"25\",\"low_temp\":\"15\",\"air_quality_level\":\"GOOD\"}";

    private TileRun run;
    private View tile;

    @Before
    public void setUp() throws Exception {
        run = new TileRun();
        run.server.addCard("right_now", "a1", "", APP);
        run.server.addCard("right_now", "f1", "", WATCHFACE);
        run.server.addCard("right_now", "w1", "", WEATHER);
        // The watch has an app store, a watch face market and a weather app.
        handles("store", "com.torsazo.ticwear.action.OPEN_APP_STORE");
        handles("faces", "com.torsazo.ticwear.watchface.market.action.OPEN_WATCHFACE_MARKET");
        ShadowPackageManager pm = shadowOf(run.app.getPackageManager());
        ComponentName weather = new ComponentName("com.torsazo.wear.weather.aw",
                "com.torsazo.ticwear.voicesearch.weather.WeatherActivity");
        pm.addActivityIfNotPresent(weather);
        pm.addIntentFilterForActivity(weather, new IntentFilter(Intent.ACTION_MAIN));
        // Wear OS: its home app is installed.
        pm.installPackage(packageInfo("com.google.android.wearable.app"));

        run.attach(TilesProviderService.class);
        run.host.focus(run.component(TilesProviderService.class), TILE);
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
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private void handles(String pkg, String action) {
        ShadowPackageManager pm = shadowOf(run.app.getPackageManager());
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(activity, filter);
        assertNotNull(run.app.getPackageManager().resolveActivity(new Intent(action), 0));
    }

    private static android.content.pm.PackageInfo packageInfo(String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        return info;
    }
}
