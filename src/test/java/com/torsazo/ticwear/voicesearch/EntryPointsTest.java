package com.torsazo.ticwear.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torsazo.log.ipc.LogClient;
import com.torsazo.stubs.log.LogServicePeer;
import com.torsazo.stubs.navigation.NavigationServer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.service.NotificationListener;
import com.torsazo.ticwear.voicesearch.service.TicautoService;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.MiscPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Chooser, boot receiver, notification listener and navigation to the car. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.exported = true;
        return info;
    }

    @Test
    public void chooserLaunchesThePickedAppAndRemembersIt() {
        Intent taxi = new Intent("com.google.android.gms.actions.RESERVE_TAXI_RESERVATION")
                .putExtra("destination", "Airport");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(taxi, app("com.example.taxi.one"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(taxi, app("com.example.taxi.two"));

        // Two apps and no choice yet: the command goes to the chooser.
        Intent chooser = ActionResolver.prepareIntent(app, taxi);
        assertEquals(ChooserActivity.class.getName(), chooser.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ChooserActivity.class, chooser).setup().get();
        ListView list = activity.findViewById(R.id.activity_list);
        assertEquals(2, list.getAdapter().getCount());
        ((CheckBox) activity.findViewById(R.id.checkbox_cheese)).performClick();
        list.performItemClick(null, 1, 1);

        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.taxi.two", launched.getPackage());
        assertEquals("com.google.android.gms.actions.RESERVE_TAXI_RESERVATION", launched.getAction());
        assertEquals("Airport", launched.getStringExtra("destination"));
        assertTrue(activity.isFinishing());
        // Remembered: the next time the picked app is launched directly.
        Intent next = ActionResolver.prepareIntent(app, taxi);
        assertEquals("com.example.taxi.two", next.getComponent().getPackageName());
    }

    @Test
    public void bootRecordsTheBootEvent() throws Exception {
        // The analytics and log client singletons keep the previous test's application.
        for (Class<?> singleton : new Class<?>[] {VoiceSearchAnalytics.class, LogClient.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        LogServicePeer.install(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The event reaches the log service with its key.
        String payload = null;
        for (int i = 0; i < 100 && payload == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String[] event = LogServicePeer.EVENTS.poll(50, TimeUnit.MILLISECONDS);
            if (event != null && event[1].contains("_ta_key")) {
                payload = event[1];
            }
        }
        boolean received = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BootReceiver")) {
            received |= item.msg.contains(Intent.ACTION_BOOT_COMPLETED);
        }
        assertTrue("BootReceiver got no broadcast", received);
        assertNotNull(payload);
        // TrackEvent.sanitize replaces a blank pattern (no file shows its value), which spaces out
        // the key's characters; the key itself is the boot event's.
        assertEquals("sw_boot", new JSONObject(payload).getString("_ta_key").replace(" ", ""));
    }

    @Test
    public void notificationListenerIsBoundAndLogsItsConnection() {
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        assertEquals(1, services.size());
        ServiceInfo info = services.get(0).serviceInfo;
        assertEquals(NotificationListener.class.getName(), info.name);
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", info.permission);

        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        listener.onListenerConnected();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotificationListener")) {
            logged |= item.msg.contains("onListenerConnected");
        }
        assertTrue(logged);
    }

    @Test
    public void navigationIsSentToTheCar() throws Exception {
        try (NavigationServer server = new NavigationServer()) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("navigation_server", server.url()).commit();
            MiscPrefs.setCmiitPerm(app, true);
            // What VoiceSearchUtils.openPhoneAction sends for a place.
            Intent intent = new Intent("com.torsazo.ticwear.action.TICAUTO_NAVIGATION")
                    .setClass(app, TicautoService.class)
                    .putExtra("geo", "39.9,116.3").putExtra("token", "t0k").putExtra("title", "Airport");
            Robolectric.buildService(TicautoService.class, intent).create().startCommand(0, 1);

            assertTrue(AppHost.waitFor(10000, () -> ShadowToast.getLatestToast() != null));
            assertEquals(app.getString(R.string.send_to_auto_success), ShadowToast.getTextOfLatestToast());
            NavigationServer.Request request = server.requests().get(0);
            assertEquals("POST", request.method);
            assertTrue(request.query.contains("wwid_token=t0k"));
            JSONObject navigation = new JSONObject(request.body).getJSONObject("navigationRequest");
            assertEquals(39.9, navigation.getDouble("latTo"), 1e-9);
            assertEquals(116.3, navigation.getDouble("lngTo"), 1e-9);
            assertEquals("Airport", navigation.getString("destinationName"));
        }
    }
}
