/*
 * Robolectric tests that open the settings screens from the intents IntentHelper builds, tap rows
 * or submit searches, and then check both the locally stored choice and the card config the app
 * uploads to a CardServer. setUp clears the ServerUrls singleton, starts a fresh CardServer and
 * writes its URL into the "card_server" preference before any activity starts, so uploads reach
 * this test's server; tearDown closes it. start chooses the activity class from the intent's
 * component, and uploadedProperty polls the server for a config before pulling out the first
 * property of the named card.
 */
package com.torsazo.ticwear.voicesearch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsazo.stubs.cards.CardServer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.AppHost;
import com.torsazo.ticwear.voicesearch.FragmentActivity;
import com.torsazo.ticwear.voicesearch.jovi.IntentHelper;
import com.torsazo.ticwear.voicesearch.jovi.ServerUrls;
import com.torsazo.ticwear.voicesearch.utils.MiscPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The settings screens, opened by the intents the app's tiles and cards send, and the card config
 * each change uploads to the stand-in card server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * Created anew for each test; its URL goes into preferences in setUp and it records the card
     * configs the app uploads.
     */
    private CardServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ServerUrls keeps the previous test's application.
        Field instance = ServerUrls.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The receiver is null because the field is static, so this clears the shared instance
        // itself.
        instance.set(null, null);
        server = new CardServer();
        // commit writes synchronously, so the server URL is stored before any activity or upload
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("card_server", server.url()).commit();
        // The user has allowed the network (the voice screen's consent).
        MiscPrefs.setCmiitPerm(app, true);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Activity start(Intent intent) {
        // Only the component's class name is compared; every other component, SettingsActivity
        // included, is built as SettingsActivity. setup() drives the activity through create,
        // start and resume, so its fragments and views exist when this returns.
        if (FragmentActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        }
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private Fragment content(Activity activity) {
        // Returns the fragment placed in the window's content container, or null if there is none.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The property of the card in the last uploaded config. */
    private JsonObject uploadedProperty(String cardKey) {
        // Polls for up to 15 seconds until the server holds a config; a timeout fails the test
        // here rather than with a null pointer below.
        assertTrue(AppHost.waitFor(15000, () -> server.cardConfig() != null));
        for (JsonElement card : server.cardConfig().getAsJsonArray("card_config_requests")) {
            JsonObject object = card.getAsJsonObject();
            if (cardKey.equals(object.get("card_key").getAsString())) {
                // Only the first property of the matching card is returned, for example the
                // TrafficControl card's car_last_number entry.
                return object.getAsJsonArray("properties").get(0).getAsJsonObject();
            }
        }
        throw new AssertionError("no " + cardKey + " in " + server.cardConfig());
    }

    @Test
    public void settingsScreensOpen() {
        Activity main = start(new Intent(app, SettingsActivity.class));
        SettingsFragment settings = (SettingsFragment) content(main);
        assertNotNull(settings.findPreference("car_number"));
        assertNotNull(settings.findPreference("horoscope"));

        Activity car = start(IntentHelper.setCarNumberIntent(app));
        assertTrue(content(car) instanceof CarNumberFragment);

        Activity horoscope = start(IntentHelper.setHoroscopeIntent(app));
        assertTrue(content(horoscope) instanceof HoroscopeSelectionFragment);
        ListView list = horoscope.findViewById(R.id.list_view);
        // The header, then the twelve signs.
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void carNumberIsSavedAndUploaded() {
        Activity activity = start(IntentHelper.setCarNumberIntent(app));
        ListView list = activity.findViewById(R.id.list_view);
        // Position 0 is the header: position 3 is the third car number.
        list.performItemClick(null, 3, 3);

        // Position 3 is stored as "2", so with the header at position 0 the choices start at "0"
        // on position 1.
        assertEquals("2", new SettingsStore(app).getCarNumber());
        JsonObject property = uploadedProperty("torsazo/torsazo.be.cardstream.TrafficControl");
        assertEquals("car_last_number", property.get("key").getAsString());
        assertEquals("2", property.get("user_string_value").getAsString());
        // After a choice the screen finishes itself; the wait allows up to five seconds for that.
        assertTrue(AppHost.waitFor(5000, activity::isFinishing));
    }

    @Test
    public void tappingTheCarNumberTitleKeepsTheChoice() {
        new SettingsStore(app).setCarNumber("2");
        Activity activity = start(IntentHelper.setCarNumberIntent(app));
        ListView list = activity.findViewById(R.id.list_view);
        list.performItemClick(null, 0, 0);   // the header
        // The header tap must leave the previously stored "2" in place.
        assertEquals("2", new SettingsStore(app).getCarNumber());
    }

    @Test
    public void horoscopeIsSavedAndUploaded() {
        Activity activity = start(IntentHelper.setHoroscopeIntent(app));
        ListView list = activity.findViewById(R.id.list_view);
        // Position 2 is the second sign after the header, which is uploaded as "taurus".
        list.performItemClick(null, 2, 2);

        JsonObject property = uploadedProperty("torsazo/torsazo.be.cardstream.Horoscope");
        assertEquals("attention_horoscope", property.get("key").getAsString());
        assertEquals("taurus", property.get("user_string_value").getAsString());
    }

    /** Typed into the stock or team search (FragmentActivity code 2) and submitted. */
    private void search(int mode, String text) {
        // extra_input picks the kind of search: the tests below pass 1 for stocks and 17 for
        // teams.
        Intent intent = new Intent(app, FragmentActivity.class)
                .putExtra("extra_fragment", 2).putExtra("extra_input", mode);
        Activity activity = start(intent);
        EditText input = activity.findViewById(R.id.edit_tv);
        input.setText(text);
        // Sending IME_ACTION_DONE submits the text as the keyboard's done key would, which starts
        // the search whose result is saved and uploaded.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String firstCheckValue(JsonObject property) {
        // checkValue is an array of objects that each carry a name; only the first entry is read.
        JsonArray values = property.getAsJsonObject("user_mul_value").getAsJsonArray("checkValue");
        return values.get(0).getAsJsonObject().get("name").getAsString();
    }

    @Test
    public void addedStockIsSavedAndUploaded() {
        // The server returns this stock for a matching search; the stored name is followed by "@"
        // and more fields, hence the startsWith check below.
        server.addStock("{\"name\":\"Torsazo Tech\",\"code\":\"sh600001\",\"short_code\":\"600001\","
                + "\"price\":\"10.00\",\"change\":\"0.10\",\"range\":\"1.00%\"}");
        search(1, "Torsazo");

        JsonObject property = uploadedProperty("torsazo/torsazo.be.cardstream.Stock");
        assertEquals("attention_stock", property.get("key").getAsString());
        assertTrue(firstCheckValue(property).startsWith("Torsazo Tech@"));
    }

    @Test
    public void addedTeamIsSavedAndUploaded() {
        server.addTeam("{\"name\":\"Beijing Guoan\"}");
        search(17, "Guoan");

        JsonObject property = uploadedProperty("torsazo/torsazo.be.cardstream.Sport");
        assertEquals("attention_team", property.get("key").getAsString());
        // For teams the uploaded name is the plain team name with nothing appended.
        assertEquals("Beijing Guoan", firstCheckValue(property));
    }
}
