package com.torsazo.ticwear.voicesearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (not a test of its own): starts the app in Robolectric as Android would, the
 * manifest's application and then its launcher activity, with the stand-in servers on 127.0.0.1
 * and the app's server settings pointed at them; prints what the screen shows and saves a PNG.
 *
 * <pre>
 * mvn -B test -Dtest=StartApp [-Dquery=TEXT] [-Ddata=DIALOGUE.json] [-Dintent=ACTION]
 *     [-Dextras=key=value,...] [-Dscreenshot=FILE.png]
 * </pre>
 * query: what the user says (the stand-in hears it and answers it from the dialogue data);
 * data: the stand-in's dialogue data (default src/test/resources/startapp/dialogue.json);
 * intent: an action to start instead of the launcher, with string extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        String query = System.getProperty("query");
        String dataFile = System.getProperty("data");
        String action = System.getProperty("intent");

        JSONObject dialogue = new JSONObject(dataFile == null ? resource("/startapp/dialogue.json")
                : new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8));
        if (query != null) {
            dialogue.put("transcripts", new JSONArray().put(query));
        }
        AppHost host = new AppHost(dialogue.toString());
        if (query != null) {
            // The user speaks once the screen listens.
            AppHost.feedMicrophone(800, 1200);
        }
        Intent intent = null;
        if (action != null) {
            intent = new Intent(action);
            String extras = System.getProperty("extras", "");
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Class<? extends Activity> launcher = host.launcherActivity();
        Activity activity = host.start(launcher, intent).get();
        System.out.println("Activity: " + activity.getClass().getName()
                + (intent == null ? " (launcher)" : " (" + action + ")"));

        if (query != null || action != null) {
            // Until the stand-in has answered and the answer has played out.
            AppHost.waitFor(30000, () -> !host.server.getReceived().isEmpty());
            AppHost.run(6000);
        } else {
            AppHost.run(3000);
        }

        System.out.println("Screen:");
        for (String text : AppHost.screenTexts(activity)) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("Started: " + started);
        }
        File png = new File(System.getProperty("screenshot", "target/startapp/screen.png"));
        AppHost.screenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        host.close();
    }

    private static String resource(String name) throws Exception {
        try (InputStream in = StartApp.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
