/*
 * Tests WeatherProvider with WeatherService fetching from a local SearchServer. The first request
 * for a location returns null and starts WeatherService. runStartedWeatherService runs that start
 * and waits until the timestamp stored under "w_timew_info_ " changes, which marks a saved answer.
 * setUp clears singletons, points the service at the server, and sets a last-known GPS fix whose
 * coordinates must end the request's address. Tests cover listener notification, the periodic job,
 * answering from the cache when offline, and converting stored Celsius when the system temperature
 * setting changes; all use a single space as the location.
 */
package com.torsazo.ticwear.voicesearch.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.torsazo.stubs.weather.SearchServer;
import com.torsazo.ticwear.voicesearch.jovi.TileRun;
import com.torsazo.ticwear.voicesearch.location.LocationHelper;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather data service: the provider asks WeatherService, which fetches from the weather search
 * stand-in; the answer is stored and the listeners are told.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {

    /**
     * currentTemp 17 and maxTemp 20 are the Celsius values the Fahrenheit test expects converted.
     * 17 × 9 / 5 + 32 = 62.6, shown as "63", and 20 gives exactly 68.
     */
    private static final String TODAY = "{\"pageData\":[{\"date\":\"03-20\",\"weekDay\":\"周二\","
            + "\"location\":\"广州市\",\"weather\":\"多云\",\"weatherBg\":\"cloudy\",\"currentTemp\":\"17\","
            + "\"maxTemp\":\"20\",\"minTemp\":\"11\",\"unit\":\"C\",\"pm25\":\"30\",\"aqi\":\"30\"}]}";

    private Application app;
    private SearchServer server;
    /**
     * Each listener call appends "location=city", so tests can check the latest notification.
     */
    private final List<String> updates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TileRun.resetSingleton(WeatherProvider.class, "instance");
        TileRun.resetSingleton(LocationHelper.class, "instance");
        // One app per test: the support library's broadcast singleton must not keep the last one.
        TileRun.resetSingleton(LocalBroadcastManager.class, "mInstance");
        server = new SearchServer();
        WeatherService.setSearchUrl(server.url());
        // The watch knows where it is.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        here.setTime(System.currentTimeMillis());
        // The shadow LocationManager returns this fix as the GPS last-known location. Its
        // coordinates 23.13,113.26 are expected at the end of the request's address.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        WeatherService.setSearchUrl(null);
        server.close();
    }

    @Test
    public void getWeatherInfoFetchesStoresAndNotifies() throws Exception {
        server.putWeather("", TODAY);
        WeatherProvider provider = WeatherProvider.getInstance(app);
        provider.addListener((location, info) -> updates.add(location + "=" + info.getTodayWeatherData().location));

        // Nothing stored yet: the provider starts WeatherService and answers null.
        assertNull(provider.getWeatherInfo(" "));
        runStartedWeatherService();

        // Checks the last notification: the location key " " paired with the city parsed from
        // TODAY.
        assertEquals(" =广州市", updates.get(updates.size() - 1));
        assertEquals("public.weather", server.requests().get(0).get("task"));
        assertTrue(server.requests().get(0).get("address").endsWith("23.13,113.26"));
        // The same call that first returned null now answers from the stored data.
        WeatherInfo stored = provider.getWeatherInfo(" ");
        assertEquals("17", stored.getTodayWeatherData().currentTemp);
    }

    @Test
    public void periodicJobRefreshesWeather() throws Exception {
        server.putWeather("", TODAY);
        // Setting this before the provider is created leads to the periodic job checked below.
        Settings.Global.putInt(app.getContentResolver(), "torsazo_scheduled_update", 1);
        WeatherProvider provider = WeatherProvider.getInstance(app);
        // Starting the provider also asked for the default location; drop that start.
        dropStartedServices();

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(135762);
        assertNotNull(job);
        assertEquals(UpdateWeatherService.class.getName(), job.getService().getClassName());
        // 1,800,000 ms is a 30-minute interval.
        assertEquals(1800000, job.getIntervalMillis());

        ServiceController<UpdateWeatherService> jobService =
                Robolectric.buildService(UpdateWeatherService.class).create();
        // The job id matches the scheduled job. The remaining arguments are empty bundles, nulls
        // and false flags.
        JobParameters params = new JobParameters(new Binder(), null, 135762, new PersistableBundle(),
                new Bundle(), null, 0, false, false, false, null, null, null);
        // true means the job is still running after onStartJob returns. Its finish is reported
        // later, as the loop below waits for.
        assertTrue(jobService.get().onStartJob(params));
        runStartedWeatherService();

        assertEquals("广州市", provider.getWeatherInfo(" ").getTodayWeatherData().location);
        // The service reports the job finished through a local broadcast.
        long end = System.currentTimeMillis() + 5000;
        // Polls up to five seconds, idling the main looper so the local broadcast can arrive, then
        // asserts the job finished.
        while (!shadowOf(jobService.get()).getIsJobFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(jobService.get()).getIsJobFinished());
    }

    @Test
    public void withoutNetworkTheCachedAnswerIsGiven() throws Exception {
        server.putWeather("", TODAY);
        WeatherProvider provider = WeatherProvider.getInstance(app);
        provider.getWeatherInfo(" ");
        runStartedWeatherService();
        // The request count is remembered so the test can prove that no new request goes out
        // later.
        int requests = server.requests().size();
        dropStartedServices();

        // Offline and due for a refresh: no request goes out, the stored answer is given.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // A stored time of 0 makes the saved answer as old as possible.
        WeatherProvider.getPreferences(app).edit().putLong("w_timew_info_ ", 0).apply();
        // Clearing the singleton makes getInstance build a fresh provider that sees the new time
        // and the missing network.
        TileRun.resetSingleton(WeatherProvider.class, "instance");
        provider = WeatherProvider.getInstance(app);

        WeatherInfo cached = provider.getWeatherInfo(" ");
        assertEquals("17", cached.getTodayWeatherData().currentTemp);
        // No service start was recorded, so no fetch was even attempted.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void fahrenheitSettingConvertsStoredCelsius() throws Exception {
        server.putWeather("", TODAY);
        WeatherProvider provider = WeatherProvider.getInstance(app);
        provider.getWeatherInfo(" ");
        runStartedWeatherService();

        setTemperatureUnit("fahrenheit");

        WeatherInfo.WeatherData today = provider.getWeatherInfo(" ").getTodayWeatherData();
        assertEquals("F", today.unit);
        // 17 °C becomes 62.6 °F, shown rounded as "63". The max of 20 °C becomes 68.
        assertEquals("63", today.currentTemp);
        assertEquals("68", today.maxTemp);

        // Asking again for Fahrenheit leaves Fahrenheit values alone.
        setTemperatureUnit("fahrenheit");
        // Converting again would have turned 63 into 145.4. Unchanged "63" shows
        // already-Fahrenheit values are left alone.
        assertEquals("63", provider.getWeatherInfo(" ").getTodayWeatherData().currentTemp);
    }

    /** Runs the WeatherService start the app asked for, and waits for its answer on the main thread. */
    private void runStartedWeatherService() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        // Skip what else the app started (the speech service).
        while (started != null && !WeatherService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("WeatherService was not started", started);
        // The stamp is read before the service runs, so the loop waits for a change rather than
        // for any stored value. After ten seconds it gives up, and the caller's assertions fail
        // instead.
        long stamp = WeatherProvider.getPreferences(app).getLong("w_timew_info_ ", 0);
        ServiceController<WeatherService> controller =
                Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && WeatherProvider.getPreferences(app).getLong("w_timew_info_ ", 0) == stamp) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
    }

    /** Changes the system's temperature setting and tells its observers, as the system does. */
    private void setTemperatureUnit(String unit) {
        Settings.Global.putString(app.getContentResolver(), "temperature", unit);
        // notifyChange alerts observers registered on the setting's URI. The idle then runs
        // callbacks posted to main-thread handlers.
        app.getContentResolver().notifyChange(Settings.Global.getUriFor("temperature"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dropStartedServices() {
        // getNextStartedService removes each recorded start it returns, so this empty loop ends
        // once none are left.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop
        }
    }
}
