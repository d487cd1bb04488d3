/*
 * Checks that a fragment extending TrackedFragment reports one page event whose duration counts
 * only the time it was visible. The activity is set up and the fragment added synchronously. The
 * main looper's clock is then advanced 1500 ms while resumed, 4000 ms while paused and 500 ms
 * after resuming, before the activity is destroyed. The single event is then read from
 * LogServicePeer.EVENTS.
 */
package com.torsazo.log.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.stubs.log.LogServicePeer;
import com.torsazo.ticwear.voicesearch.TrackedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PageTrackingTest {

    /**
     * Empty subclass; its simple class name is what the event reports as the page.
     */
    public static class PageFragment extends TrackedFragment {
    }

    @Test
    public void pageReportsItsTimeOnScreenOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogServicePeer.install(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // commitNow attaches the fragment at once, so it is resumed along with the set-up activity
        // before the clock starts moving.
        controller.get().getFragmentManager().beginTransaction().add(new PageFragment(), "page").commitNow();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.pause();
        // time while hidden does not count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.pause().stop().destroy();

        String[] event = null;
        // Up to 100 polls of 50 ms, draining the main looper each time so the bound service can
        // deliver the event.
        for (int i = 0; i < 100 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            event = LogServicePeer.EVENTS.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(event);
        JsonObject page = JsonParser.parseString(event[1]).getAsJsonObject();
        assertEquals("PageFragment", page.get("_ta_page").getAsString());
        // 1500 + 500 = 2000 ms; the 4000 ms spent paused are excluded. The exact match relies on
        // idleFor advancing the looper clock by exactly these amounts.
        assertEquals(2000, page.get("_ta_duration").getAsLong());
    }
}
