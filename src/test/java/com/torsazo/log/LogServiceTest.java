package com.torsazo.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torsazo.stubs.log.LogServicePeer;
import com.torsazo.ticwear.voicesearch.log.EventLogger;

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
            shadowOf(Looper.getMainLooper()).idle();
            event = LogServicePeer.EVENTS.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(event);
        assertEquals("weather_open", event[0]);
        assertEquals("{}", event[1]);
    }
}
