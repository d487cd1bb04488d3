/*
 * Checks two routes into the log service under Robolectric. In the first, an event logged through
 * EventLogger must arrive at the peer service that LogServicePeer installs. In the second, a
 * change to a Settings.Global watch value must be saved in the "wear_analytics" preferences. The
 * first test polls the peer's EVENTS queue while draining the main looper. The second writes the
 * setting, sends the change notification and idles the looper once before reading the preferences.
 */
package com.torsazo.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.torsazo.stubs.log.LogServicePeer;
import com.torsazo.ticwear.voicesearch.log.EventLogger;
import com.torsazo.wear.info.WearInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    @Test
    public void eventLoggerEventReachesBoundLogService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogServicePeer.install(app);

        EventLogger.getInstance(app).logEvent("weather_open");

        String[] event = null;
        // the client binds from its own thread; the connection arrives on the main looper
        for (int i = 0; i < 100 && event == null; i++) {
            // Draining the main looper first delivers the service connection and any pending call.
            // The loop allows up to 100 polls of 50 ms each, about 5 s in all.
            shadowOf(Looper.getMainLooper()).idle();
            event = LogServicePeer.EVENTS.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(event);
        assertEquals("weather_open", event[0]);
        // event[1] carries the properties as JSON text, so an event logged without properties
        // arrives as an empty object.
        assertEquals("{}", event[1]);
    }

    @Test
    public void watchValueChangeReachesAnalytics() {
        Application app = RuntimeEnvironment.getApplication();
        LogServicePeer.install(app);

        Settings.Global.putString(app.getContentResolver(), WearInfo.SECOND_KEY, "round");
        // Writing the setting alone tells no one. notifyChange on SECOND_URI is what wakes the
        // observers that copy the value into analytics.
        app.getContentResolver().notifyChange(WearInfo.SECOND_URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences analytics = app.getSharedPreferences("wear_analytics", Context.MODE_PRIVATE);
        assertEquals("round", analytics.getString("second_value", null));
        // Only the key that changed is recorded, so first_value stays absent.
        assertNull(analytics.getString("first_value", null));
    }
}
