// Stand-in for the log service app bound by action com.torsazo.android.log.BIND: keeps the events it is sent.
package com.torsazo.stubs.log;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torsazo.log.WearLogReportService;

import org.robolectric.Robolectric;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The receiving side is the project's own WearLogReportService; each trackEvent lands here as
 * {name, payload}.
 */
public class LogServicePeer extends WearLogReportService {

    public static final String ACTION = "com.torsazo.android.log.BIND";
    public static final BlockingQueue<String[]> EVENTS = new LinkedBlockingQueue<>();

    /** Makes the service resolvable by its action and hands its binder to Robolectric's bindService. */
    public static void install(Application app) {
        ComponentName component = new ComponentName("com.torsazo.android.log", LogServicePeer.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(ACTION));
        Intent intent = new Intent(ACTION).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                Robolectric.setupService(LogServicePeer.class).onBind(intent));
    }

    @Override
    protected void create(String eventName, String payload) {
        EVENTS.add(new String[] {eventName, payload});
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(int statusCode) {
    }
}
