/*
 * Drives voice commands from the app's launch under Robolectric and checks what the app did
 * afterwards. Each test sets up what the command needs, such as a contacts provider, a launcher
 * activity in the package manager or a stream volume. It then calls `say`, which builds an AppHost
 * whose dialogue data makes the microphone hear one phrase and starts the launcher activity. The
 * test then either finds the intent the app started or watches a setting change. The `host` field
 * holds the current run, so tests that speak twice close it between commands, and tearDown closes
 * whatever is left. `started` drains Robolectric's queue of started activities, so intents that
 * don't match are consumed along the way.
 */
package com.torsazo.ticwear.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torsazo.ticwear.voicesearch.appdata.App;
import com.torsazo.ticwear.voicesearch.outcall.DelayOperationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.function.Predicate;

/**
 * Voice commands from the app's start: the user speaks on the voice screen, the stand-in answers
 * with a client action, and the action's handler starts the intent or changes the setting.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {
    /**
     * The run for the current command; each `say` replaces it, so a test speaking twice must close
     * the previous one first.
     */
    private AppHost host;

    /**
     * The host and its dialogue data exist, and the microphone is fed, before the launcher
     * activity starts, so audio is ready once the screen begins listening.
     */
    private void say(String words) throws Exception {
        // `dialogue` writes the phrase as the only transcript into the shared dialogue data.
        host = new AppHost(VoiceSearchTest.dialogue(words));
        AppHost.feedMicrophone(800, 1200);
        host.start(host.launcherActivity(), null);
    }

    @After
    public void tearDown() {
        // Still null when a test fails before its first `say`, for example while preparing
        // contacts.
        if (host != null) {
            host.close();
        }
    }

    /** The first activity started whose intent matches, waiting for it. */
    private static Intent started(Predicate<Intent> match) {
        // A one-element array lets the lambda hand the match out, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        // The boolean from waitFor is ignored; a timeout is reported by the assertNotNull below.
        AppHost.waitFor(20000, () -> {
            Intent intent;
            // getNextStartedActivity removes each intent from the queue, so intents started before
            // the match are discarded and a later call cannot find them.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (match.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            // The queue is empty with no match, so waitFor polls again and then sees activities
            // started in the meantime.
            return false;
        });
        assertNotNull("no matching activity started", found[0]);
        return found[0];
    }

    private static boolean isComponent(Intent intent, Class<?> cls) {
        // Matches on class name only; implicit intents, such as the alarm ones, have no component
        // and never match.
        return intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void alarmAndTimerAreSetThroughAlarmClock() throws Exception {
        say("明天早上七点叫我起床");
        Intent alarm = started(i -> AlarmClock.ACTION_SET_ALARM.equals(i.getAction()));
        Calendar time = Calendar.getInstance();
        // The expected hour and minute are read from this fixed instant in the JVM's default time
        // zone, not written as literals, so the check follows whatever zone the test runs in.
        time.setTimeInMillis(4102469600000L);
        assertEquals(time.get(Calendar.HOUR_OF_DAY), alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(time.get(Calendar.MINUTE), alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        // EXTRA_SKIP_UI asks the clock app to set the alarm without showing its own screen.
        assertTrue(alarm.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));
        // Closed so the second `say` can build a fresh host.
        host.close();

        say("倒计时五分钟");
        Intent timer = started(i -> AlarmClock.ACTION_SET_TIMER.equals(i.getAction()));
        // Five minutes sent as seconds: 5 × 60 = 300 in EXTRA_LENGTH.
        assertEquals(300, timer.getIntExtra(AlarmClock.EXTRA_LENGTH, 0));
    }

    /** The host's contacts provider with one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so the resolver routes queries to it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, and the URI, selection and arguments are
            // ignored, so every query gets the same single row.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // Each column is filled by name: contact id 1, type mobile, the fixed number, and
                // the contact's name for any other column. For example, the projection
                // [DISPLAY_NAME, NUMBER] gives [name, "13800001111"].
                row[i] = Phone.CONTACT_ID.equals(column) ? 1
                        : Phone.TYPE.equals(column) ? Phone.TYPE_MOBILE
                        : Phone.NUMBER.equals(column) ? "13800001111" : "张三";
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Type lookups and writes are not used by these tests, so these do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void withContacts() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the sync so that reading contacts is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers Contacts under the contacts authority, so queries to ContactsContract URIs
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // As BaseVoiceActivity does once READ_CONTACTS is granted.
        VoiceSearchManager.getInstance(app).syncContactsNow();
        // Gives the contact sync 500 ms before anything is spoken.
        AppHost.run(500);
    }

    @Test
    public void callAndSmsGoToTheDelayedOperationScreen() throws Exception {
        withContacts();
        say("打电话给张三");
        // A call does not dial directly but opens DelayOperationActivity; type 1 marks a call and
        // type 2 a message, as the asserts below require.
        Intent call = started(i -> isComponent(i, DelayOperationActivity.class));
        assertEquals(1, call.getIntExtra("type", 0));
        assertEquals("张三", call.getStringExtra("mName"));
        assertEquals("13800001111", call.getStringExtra("mNumber"));
        host.close();

        say("给张三发短信说我到了");
        Intent sms = started(i -> isComponent(i, DelayOperationActivity.class));
        assertEquals(2, sms.getIntExtra("type", 0));
        assertEquals("13800001111", sms.getStringExtra("mNumber"));
        // The message body is the part of the utterance after the recipient, carried as "content".
        assertEquals("我到了", sms.getStringExtra("content"));
    }

    @Test
    public void openAppAndDeviceToggleGoToVoiceCommandActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A launcher app named 秒表 on the watch; the app's data store syncs on package changes.
        ActivityInfo stopwatch = new ActivityInfo();
        // The app is registered in the shadow package manager, with a MAIN/LAUNCHER filter added
        // below so launcher queries find it; nonLocalizedLabel is the name the command speaks.
        stopwatch.packageName = "com.example.stopwatch";
        stopwatch.name = "com.example.stopwatch.Main";
        stopwatch.nonLocalizedLabel = "秒表";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(stopwatch);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(stopwatch.packageName, stopwatch.name), launcher);
        // The store is synced directly, so it lists the new app before the command is spoken.
        VoiceSearchManager.getInstance(app).getDataStore().sync();

        say("打开秒表");
        Intent open = started(i -> isComponent(i, VoiceCommandActivity.class));
        App target = open.getParcelableExtra("app");
        assertEquals("com.example.stopwatch", target.packageName);
        // controlId -1 marks an app launch rather than a device toggle.
        assertEquals(-1, open.getIntExtra("controlId", 0));
        host.close();

        say("打开蓝牙");
        Intent toggle = started(i -> isComponent(i, VoiceCommandActivity.class));
        // A device toggle carries its control id, 5 here, and openMode true for switching it on.
        assertEquals(5, toggle.getIntExtra("controlId", -1));
        assertTrue(toggle.getBooleanExtra("openMode", false));
    }

    @Test
    public void volumeCommandSetsTheMusicStream() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE);
        // Starting at volume 1 leaves room for the command to raise it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

        say("声音大一点");

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The test expects the stream to reach its maximum, not just rise by one step from 1.
        assertTrue(AppHost.waitFor(20000, () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == max));
    }
}
