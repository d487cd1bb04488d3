package com.torsazo.ticwear.voicesearch.jovi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.clockwork.tiles.TileHost;
import com.google.android.clockwork.tiles.TileProviderService;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.SpeechService;
import com.torsazo.stubs.cards.CardServer;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the tile tests share: the card server stand-in set as the app's card server, a tile host
 * (the launcher's side) with providers attached, waiting for the app's background work, and the
 * launcher's view of a published tile (inflated views, taps).
 */
public final class TileRun {

    public final Application app;
    public final CardServer server;
    public final TileHost host;

    public TileRun() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Singletons keep the previous test's application.
        resetSingleton(ServerUrls.class, "instance");
        resetSingleton(VoiceSearchAnalytics.class, "instance");
        server = new CardServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("card_server", server.url()).commit();
        if (!isSet(VoiceSearchManager.class, "instance")) {
            // The app's start (engine on the app's SpeechService) when the application class did
            // not run it.
            Intent intent = new Intent(app, SpeechService.class);
            SpeechService service =
                    Robolectric.buildService(SpeechService.class, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, SpeechService.class), service.onBind(intent));
            VoiceSearchManager.getInstance(app);
        }
        idle();
        host = new TileHost(app);
    }

    public void close() throws Exception {
        host.release();
        server.close();
        AssistantEngine.getInstance().stop();
        SpeechClient.getInstance().unInit();
        resetSingleton(VoiceSearchManager.class, "instance");
        idle();
    }

    /** Creates the provider service and connects it to the host, as the launcher's binding does. */
    public <T extends TileProviderService> ServiceController<T> attach(Class<T> provider) {
        Intent bind = new Intent(TileProviderService.ACTION_BIND_TILE_PROVIDER)
                .setComponent(new ComponentName(app, provider));
        ServiceController<T> controller = Robolectric.buildService(provider, bind).create();
        IBinder binder = controller.get().onBind(bind);
        host.attach(new ComponentName(app, provider), binder);
        idle();
        return controller;
    }

    public ComponentName component(Class<? extends Service> provider) {
        return new ComponentName(app, provider);
    }

    /** Runs the main looper until the condition holds (background HTTP runs on real threads). */
    public void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the provider to publish new views for the tile (other than the given ones). */
    public RemoteViews waitForViews(Class<? extends Service> provider, int tileId, RemoteViews previous)
            throws InterruptedException {
        ComponentName cn = component(provider);
        waitFor("tile " + tileId + " of " + provider.getSimpleName(), () -> {
            RemoteViews rv = host.getRemoteViews(cn, tileId);
            return rv != null && rv != previous;
        });
        return host.getRemoteViews(cn, tileId);
    }

    /** The launcher's view of the tile: the published views inflated. */
    public View inflate(RemoteViews views) {
        return views.apply(app, new FrameLayout(app));
    }

    public static String text(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        return ((TextView) v).getText().toString();
    }

    /** Taps a view of the inflated tile; the click's PendingIntent is sent. */
    public static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        idle();
    }

    /** Runs the service start the app asked for (e.g. a tap's PendingIntent) to its end. */
    public <T extends Service> ServiceController<T> runStartedService(Class<T> service) {
        Intent started = shadowOf(app).getNextStartedService();
        // The engine's binding of SpeechService (the app start's; Robolectric lists binds among
        // the starts) is passed over.
        while (started != null
                && SpeechService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service.getSimpleName() + " was not started", started);
        if (!service.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent() + ", not " + service);
        }
        ServiceController<T> controller =
                Robolectric.buildService(service, started).create().startCommand(0, 1);
        idle();
        return controller;
    }

    private static boolean isSet(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null) != null;
    }

    public static void resetSingleton(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
