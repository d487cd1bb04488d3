package com.torsazo.ticwear.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.outcall.DelayOperationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

/**
 * Remote call and SMS (the REMOTE_ACTION intent another app sends) and the delayed call screen,
 * on a watch in China, where calls go to the dialer's VoiceCallService and SMS to the companion.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteActionTest {
    private static final ComponentName DIALER = new ComponentName("com.torsazo.ticwear.dialer",
            "com.torsazo.ticwear.dialer.service.VoiceCallService");
    private Application app;
    private AppHost host;
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
        Locale.setDefault(locale);
    }

    /** The call started at the dialer, if any (the app also starts its own speech service). */
    private Intent startedCall() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DIALER.equals(intent.getComponent())) {
                return intent;
            }
        }
        return null;
    }

    private static Intent remoteAction(int type) {
        return new Intent("com.google.android.wearable.app.REMOTE_ACTION")
                .putExtra("com.google.android.wearable.extra.REMOTE_ACTION_TYPE", type)
                .putExtra("com.google.android.wearable.extra.REMOTE_ACTION_CONTACT_NAME", "Mom")
                .putExtra("com.google.android.wearable.extra.REMOTE_ACTION_CONTACT_NUMBER", "13800000000");
    }

    private Activity startResolved(Intent intent) throws ClassNotFoundException {
        List<android.content.pm.ResolveInfo> infos = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, infos.size());
        Class<? extends Activity> cls = Class.forName(infos.get(0).activityInfo.name).asSubclass(Activity.class);
        intent.setComponent(new ComponentName(app, cls));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * One run (the app's speech service binding is process-wide): a delayed call cancelled, a
     * remote call, a remote SMS, a delayed call counting down.
     */
    @Test
    public void remoteCallSmsAndDelayedCall() throws Exception {
        // Cancelled right after the countdown starts (a cold start may take longer than it).
        Intent delayed = new Intent(app, DelayOperationActivity.class)
                .putExtra("mName", "Mom").putExtra("mNumber", "138-0000-0000").putExtra("type", 1);
        Activity cancelled = Robolectric.buildActivity(DelayOperationActivity.class, delayed).create().get();
        cancelled.findViewById(R.id.send).performClick();
        assertTrue(cancelled.isFinishing());
        AppHost.run(3000);
        assertNull(startedCall());

        host = new AppHost("{}");

        // Remote call.
        Activity activity = startResolved(remoteAction(10));
        Intent call = startedCall();
        assertEquals(DIALER, call.getComponent());
        assertEquals("13800000000", call.getStringExtra("number"));
        assertEquals("Mom", call.getStringExtra("name"));
        assertTrue(activity.isFinishing());

        // Remote SMS: the watch's remote input screen answers with the dictated text.
        activity = startResolved(remoteAction(1));
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.support.wearable.input.action.REMOTE_INPUT", input.getAction());
        RemoteInput[] inputs = (RemoteInput[]) input.getParcelableArrayExtra(
                "android.support.wearable.input.extra.REMOTE_INPUTS");
        Intent reply = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence(inputs[0].getResultKey(), "on my way");
        RemoteInput.addResultsToIntent(inputs, reply, results);
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, reply);
        AppHost.run(200);
        Intent sms = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("notification.reply.sms".equals(broadcast.getAction())) {
                sms = broadcast;
            }
        }
        assertEquals("13800000000", sms.getStringExtra("subtext"));
        assertEquals("on my way", sms.getStringExtra("text"));
        assertTrue(activity.isFinishing());

        // Delayed call (what ContactActionHandler.startDelayOperation sends): counts down, then calls.
        activity = Robolectric.buildActivity(DelayOperationActivity.class, delayed).setup().get();
        assertTrue(AppHost.waitFor(5000, activity::isFinishing));
        call = startedCall();
        assertEquals(DIALER, call.getComponent());
        assertEquals("13800000000", call.getStringExtra("number"));
    }

    @Test
    public void leavingTheDelayedCallScreenPlacesNoCall() {
        Intent delayed = new Intent(app, DelayOperationActivity.class)
                .putExtra("mName", "Mom").putExtra("mNumber", "138-0000-0000").putExtra("type", 1);
        // Left (swiped away) right after the countdown starts; create() does not run the looper.
        Robolectric.buildActivity(DelayOperationActivity.class, delayed).create().destroy();
        AppHost.run(3000);
        assertNull(startedCall());
    }
}
