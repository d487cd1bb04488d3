/*
 * Runs WeatherTileService under a TileHost the way a watch launcher does. setUp clears the
 * WeatherProvider, LocationHelper and LocalBroadcastManager singletons, starts a SearchServer
 * holding one page of weather, points WeatherService at it and binds the tile service to the host;
 * tearDown releases the host, clears the search URL and closes the server. Without location
 * permission the tile publishes the location layout. With fine location granted and a GPS fix set,
 * focusing the tile starts WeatherService, which the test runs itself; the tile then publishes the
 * weather layout, and its tap opens a WeatherFragment showing the same city.
 */
package com.torsazo.ticwear.voicesearch.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.clockwork.tiles.TileHost;
import com.google.android.clockwork.tiles.TileProviderService;
import com.torsazo.stubs.weather.SearchServer;
import com.torsazo.ticwear.resources.ResourceIds;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.FragmentActivity;
import com.torsazo.ticwear.voicesearch.jovi.TileRun;
import com.torsazo.ticwear.voicesearch.location.LocationHelper;
import com.torsazo.ticwear.voicesearch.onebox.weather.WeatherFragment;
import com.torsazo.ticwear.voicesearch.provider.WeatherProvider;
import com.torsazo.ticwear.voicesearch.provider.WeatherService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The weather tile as the launcher drives it: without location permission the permission card,
 * else today's weather from the weather search stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTileServiceTest {

    /**
     * The tile id passed to every host call; the views are looked up under the same id.
     */
    private static final int TILE = 7;

    private Application app;
    private SearchServer server;
    private TileHost host;
    private ComponentName tile;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each singleton is cleared by field name, so no instance built by an earlier test carries
        // over.
        TileRun.resetSingleton(WeatherProvider.class, "instance");
        TileRun.resetSingleton(LocationHelper.class, "instance");
        TileRun.resetSingleton(LocalBroadcastManager.class, "mInstance");
        server = new SearchServer();
        server.putWeather("", "{\"pageData\":[{\"date\":\"03-20\",\"location\":\"广州市\","
                + "\"weather\":\"多云\",\"weatherBg\":\"cloudy\",\"currentTemp\":\"17\",\"maxTemp\":\"20\","
                + "\"minTemp\":\"11\",\"unit\":\"C\",\"pm25\":\"30\",\"pm25Type\":\"Good\"}]}");
        WeatherService.setSearchUrl(server.url());
        host = new TileHost(app);
        tile = new ComponentName(app, WeatherTileService.class);
        Intent bind = new Intent(TileProviderService.ACTION_BIND_TILE_PROVIDER).setComponent(tile);
        ServiceController<WeatherTileService> controller =
                Robolectric.buildService(WeatherTileService.class, bind).create();
        // onBind is called on the created service and the binder handed to the host, which talks
        // to the tile provider through it.
        IBinder binder = controller.get().onBind(bind);
        host.attach(tile, binder);
    }

    @After
    public void tearDown() {
        host.release();
        WeatherService.setSearchUrl(null);
        server.close();
    }

    @Test
    public void withoutLocationPermissionTheTileAsksForIt() {
        host.update(tile, TILE);
        // Idling the main looper lets the service handle the update and publish its views before
        // they are read.
        idle();
        RemoteViews views = host.getRemoteViews(tile, TILE);
        assertNotNull(views);
        assertEquals(R.layout.tile_weather_location_layout, views.getLayoutId());
    }

    @Test
    public void focusedTileShowsTheFetchedWeather() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        here.setTime(System.currentTimeMillis());
        // Robolectric's location manager returns this fix as the last known GPS location, stamped
        // with the current time.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        host.focus(tile, TILE);
        idle();
        // Nothing stored yet: the tile had the weather fetched and published nothing.
        Intent started = shadowOf(app).getNextStartedService();
        // Started services are drained in order and any that are not WeatherService are skipped;
        // null means it was never started.
        while (started != null && !WeatherService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("WeatherService was not started", started);
        // Robolectric only records startService, so the test creates WeatherService itself and
        // delivers the recorded intent with start id 1.
        Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);

        // Polls for up to ten seconds, sleeping 20 ms and idling the main looper each turn, until
        // the tile has published views.
        long end = System.currentTimeMillis() + 10000;
        while (host.getRemoteViews(tile, TILE) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        RemoteViews views = host.getRemoteViews(tile, TILE);
        assertNotNull(views);
        assertEquals(R.layout.tile_weather_layout, views.getLayoutId());
        View shown = views.apply(app, new FrameLayout(app));
        // The title is the location and the weather text joined by "▪"; the AQI slot shows
        // pm25Type.
        assertEquals("广州市▪多云", ((TextView) shown.findViewById(R.id.tile_weather_title)).getText().toString());
        assertEquals("Good", ((TextView) shown.findViewById(R.id.tile_weather_aqi)).getText().toString());

        // A tap opens the weather page with the tile's weather.
        shown.findViewById(R.id.tile_weather_root).performClick();
        idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), page.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(FragmentActivity.class, page).setup().get();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at 400 by 400 gives the fragment's views a size
        // before they are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 400);
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof WeatherFragment);
        // The weather page's title is found through the shared resource id and shows the location
        // alone.
        TextView title = root.findViewById(ResourceIds.ViewIds.title);
        assertEquals("广州市", title.getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
