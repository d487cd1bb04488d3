/*
 * Drives OneboxActivity under Robolectric by handing it a whole dialogue answer in the
 * "raw_result" extra, then checks which fragment sits in android.R.id.content and what text it
 * shows. answer() wraps one card type and its params JSON in a fixed envelope. start() builds and
 * sets up the activity, and idle() runs the main looper and lays the window out at a fixed square
 * size, so list rows and detail views exist before any assertion. texts() walks the view tree and
 * collects every TextView's text, which the tests search for expected strings. Taps are simulated,
 * and the intents Robolectric records for started activities and services are inspected; one test
 * serves a generated PNG from a local HTTP server.
 */
package com.torsazo.ticwear.voicesearch.onebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.AirplaneDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.MirrorAdFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.NoSupportFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.OneboxListFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.TextFragment;
import com.torsazo.ticwear.voicesearch.onebox.weather.WeatherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * OneboxActivity started as the app starts it: the raw answer JSON in the "raw_result" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class OneboxActivityTest {

    /** A full answer as the dialogue server sends it, around one card. */
    private static String answer(String type, String params) {
        // formatted() fills the two %s slots in order, type then params. params goes in raw, so it
        // must be a valid JSON object or the whole envelope stops parsing. The query and
        // displayText values can also reach the screen: the gamescore_three case expects "the user
        // query".
        return """
                {"status":"success","messageId":"m1","query":"the user query","queryTime":1,
                 "control":{"voiceControl":"end","execType":"show_onebox"},
                 "languageOutput":{"tts":"","displayText":"Here you are"},
                 "clientData":{"type":"%s","data":{"source":"Example","sourceHost":"www.ctrip.com",
                   "params":%s}}}
                """.formatted(type, params);
    }

    /**
     * Shared by the flight_one case and the list-tap test, which both look for the airline and
     * flight number joined as "Test Airlines AT100".
     */
    private static final String FLIGHT = """
            {"details":[{"flightName":"Air Test","flightNo":"AT100","departureCity":"Beijing",
              "destinationCity":"Shanghai","from":"PEK","to":"PVG","departureDate":"2026-12-18",
              "startTime":"08:00","endTime":"10:10","duration":"2h10m","price":"880",
              "airline":"Test Airlines","linkUrl":"http://flight.example/at100"}]}""";

    /** Answer type → (params, texts the screen must show). */
    private static Map<String, Object[]> cases() {
        // LinkedHashMap keeps insertion order, so activities start and failures are reported in
        // the order listed. Element 0 of each array is the params JSON. Every later element is a
        // substring that must appear in the shown fragment's joined texts.
        Map<String, Object[]> c = new LinkedHashMap<>();
        c.put("restaurant_one", new Object[] {"""
                {"details":[{"title":"Noodle House","linkUrl":"http://r.example","imgUrl":"http://r.example/i.png",
                  "score":"4.5","address":"1 Main St","price":"50","tag":"Noodles","distance":"300m","labels":[1]}]}""",
                "Noodle House", "Noodles"});
        c.put("hotel_one", new Object[] {"""
                {"details":[{"title":"Grand Hotel","linkUrl":"http://h.example","phone":"12345","score":"4",
                  "address":"2 Main St","price":"400","star":"Four stars","distance":"1km"}]}""",
                "Grand Hotel", "Four stars"});
        c.put("news_one", new Object[] {"""
                {"details":[{"title":"Rain tomorrow","summary":"Bring an umbrella","browserUrl":"http://n.example",
                  "tags":["hot"],"source":"Daily","publishDate":1700000000}]}""",
                "Rain tomorrow", "Bring an umbrella"});
        // This station JSON feeds both subway_two and bus_two, and the route JSON below feeds both
        // subway_one and bus_one. Each pair checks that two type names reach pages showing the
        // same fields.
        String stations = """
                {"details":[{"name":"Central Station","linePrompt":"2 lines pass here","distance":"200m",
                  "address":"Central Rd","content":"Exit A","lines":[{"name":"Line 1","startStation":"West",
                  "endStation":"East","time":"06:00-23:00"}]}]}""";
        c.put("subway_two", new Object[] {stations, "Central Station", "2 lines pass here", "Exit A"});
        c.put("bus_two", new Object[] {stations, "Central Station", "2 lines pass here", "Exit A"});
        String route = """
                {"details":[{"name":"Line 4","startStation":"North Gate","endStation":"South Gate",
                  "earliest":"05:30","latest":"23:10","stations":[{"name":"North Gate"}]}]}""";
        c.put("subway_one", new Object[] {route, "Line 4", "North Gate", "South Gate"});
        c.put("bus_one", new Object[] {route, "Line 4", "North Gate", "South Gate"});
        c.put("flight_one", new Object[] {FLIGHT, "Test Airlines AT100", "880"});
        c.put("train_one", new Object[] {"""
                {"details":[{"number":"G101","departureCity":"Beijing","destinationCity":"Shanghai",
                  "startStation":"Beijing South","endStation":"Shanghai Hongqiao","startDate":"2026-12-18",
                  "startTime":"07:00","endTime":"11:30","duration":"4h30m","linkUrl":"http://t.example",
                  "ticketStatus":"has_tickets"}]}""",
                "G101", "07:00 Beijing South", "11:30 Shanghai Hongqiao"});
        c.put("poi_one", new Object[] {"""
                {"details":[{"title":"City Library","phone":"555-1234","address":"9 Book Lane","distance":"2km"}]}""",
                "City Library", "555-1234", "9 Book Lane"});
        c.put("cinema_one", new Object[] {"""
                {"details":[{"title":"Star Cinema","id":"c1","address":"5 Film Rd","businessHours":"09:00-24:00",
                  "distance":"800m"}]}""",
                "Star Cinema", "09:00-24:00"});
        // The expected "Lucky2026001" is name followed directly by term. Texts are joined with
        // newlines, so the page must show both inside one text view for the match to succeed.
        c.put("lottery_one", new Object[] {"""
                {"details":[{"name":"Lucky","term":"2026001","topPrizeNum":"3","topPrizeAvg":"","numbers":"1,2,3#4"}]}""",
                "Lucky2026001"});
        c.put("gamescore_one", new Object[] {"""
                {"details":[{"gameTitle":"Cup final","startTime":"20:00","gameType":"Football",
                  "homeTeamName":"Reds","awayTeamName":"Blues","homeTeamPoints":"2","awayTeamPoints":"1",
                  "gameStatus":"Full time"}]}""",
                "Cup final", "Reds", "Blues"});
        c.put("movie_one", new Object[] {"""
                {"details":[{"name":"Space Trip","story":"A long trip","category":"Sci-fi","duration":"120min",
                  "score":"8.1","id":"m1","linkUrl":"http://m.example"}]}""",
                "Space Trip", "Sci-fi", "120min"});
        c.put("movie_schedule", new Object[] {"""
                {"details":[{"date":"2026-12-18","cinemaId":"c1","cinemaName":"Star Cinema","movieId":"m1",
                  "movieName":"Space Trip","items":[{"price":"40","time":"19:30","tag":"3D"}]}]}""",
                "Star Cinema", "Space Trip", "2026-12-18"});
        c.put("baike_one", new Object[] {"""
                {"nameZh":"Panda","introduction":"A bear from China","linkUrl":"http://b.example",
                  "namecard":[{"key":"Class","value":"Mammal"}]}""",
                "Panda", "A bear from China", "Mammal"});
        c.put("translate_one", new Object[] {"""
                {"audioUrl":"http://tts.example/a.mp3","targetLang":{"zh":"英语","en":"English"},
                  "sourceLang":{"zh":"中文","en":"Chinese"},"target":"Good morning","origin":"早上好"}""",
                "Good morning"});
        c.put("calendar_one", new Object[] {"""
                {"month":"12","day":"18","week":"Friday","lunar":"L","yellowDate":"Lunar month 10 day 29",
                  "fit":"Travel","unfit":"Moving","detail":{"solarYear":2026,"solarMonth":12,"solarDay":18,
                  "fit":"Travel","chineseEra":"Era"}}""",
                "Lunar month 10 day 29", "Travel", "Moving"});
        c.put("stock_one", new Object[] {"""
                {"name":"Test Corp","subtitle":"TST","current":"12.34","change":"+0.5","percentage":"4%",
                  "color":"#ff0000","open":"11.90","pe":"15"}""",
                "Test Corp", "12.34", "11.90"});
        c.put("traffic_restrict", new Object[] {"""
                {"city":"Beijing","restrictArea":"Inside 5th ring","restrictTime":"7:00-20:00",
                  "restrictItems":[{"date":"2026-12-18","dateDesc":"Today","weekday":"Friday",
                  "tailNumber":"1,6","isHighLight":true}]}""",
                "Inside 5th ring"});
        c.put("flightinfo_one", new Object[] {"""
                {"details":[{"name":"AT100","departureCity":"Beijing","destinationCity":"Shanghai","from":"PEK",
                  "to":"PVG","punctualityRate":"95%","date":"2026-12-18","depExpected":"08:00",
                  "arrExpected":"10:10","airline":"Test Airlines","status":"On time"}]}""",
                "Test Airlines", "95%", "PEK - PVG"});
        c.put("constellation_one", new Object[] {"""
                {"details":[{"name":"Aries","englishName":"aries","startDate":"3.21","endDate":"4.19",
                  "luckyColor":"Red","luckyNumber":"7","businessIndex":"80%","overallFortuneContent":"Good day",
                  "loveFortuneContent":"Calm","workFortuneContent":"Busy","wealthFortuneContent":"Fair",
                  "healthFortuneContent":"Fine"}]}""",
                "Aries", "3.21 - 4.19", "Good day"});
        c.put("roadcondition_two", new Object[] {"""
                {"roadStatus":"2","description":"North：Slow","evaluation":"Busy","linkUrl":"http://rc.example",
                  "location":"Ring Road","city":"Beijing"}""",
                "Beijing Ring Road", "Busy"});
        c.put("custom_type", new Object[] {"""
                {"assessment":"Well done","download":"Get it","arrow":"","toast":"","error":"","intent":"",
                  "cup":""}""",
                "Well done"});
        // "1 - Reds" is not present verbatim in these params, so the page must compose it. "the
        // user query" comes from the envelope's query field, not from params.
        c.put("gamescore_three", new Object[] {"""
                {"details":[{"teamName":"Reds","teamLogo":"http://g.example/r.png","teamGroup":"A",
                  "teamScore":30,"teamWinCount":9,"teamLostCount":1,"teamPlanishCount":3,
                  "scoreUrl":"http://g.example"}]}""",
                "1 - Reds", "the user query"});
        // With bound true this shows the location card. The pages check below sends bound false
        // and expects MirrorAdFragment instead.
        c.put("carplay_location", new Object[] {"""
                {"bound":true,"date":"Parked 10:00","address":"Car Park B","distance":"500m",
                  "latlng":"39.9,116.3","my_location":"39.8,116.2"}""",
                "Parked 10:00"});
        return c;
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() then flushes the
     * posted work. The controller is returned so callers can idle again after a tap.
     */
    private static ActivityController<OneboxActivity> start(String raw) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneboxActivity.class);
        intent.putExtra("raw_result", raw);
        ActivityController<OneboxActivity> controller =
                Robolectric.buildActivity(OneboxActivity.class, intent).setup();
        idle(controller);
        return controller;
    }

    /**
     * The first idle lets pending fragment transactions and posts run. Measuring and laying out
     * the decor view at exactly 454 by 454 gives views a real size, so a RecyclerView creates its
     * view holders. Without that, findViewHolderForAdapterPosition(0) can return null. The second
     * idle runs whatever the layout pass posted.
     */
    private static void idle(ActivityController<OneboxActivity> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 454, 454);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the platform fragment manager (android.app.Fragment), matching the activity's own
     * import. Returns null when no page was added to the content container.
     */
    private static Fragment shown(OneboxActivity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Depth-first, parents before children. A view that is both a TextView and a ViewGroup is
     * added and also descended into.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void eachAnswerTypeShowsItsScreen() {
        // Failures are gathered instead of asserted one by one, so a single run reports every
        // broken type. Any Throwable from a case, assertion errors included, becomes one line, and
        // the loop moves on to the next case.
        List<String> failures = new ArrayList<>();
        for (Map.Entry<String, Object[]> c : cases().entrySet()) {
            String type = c.getKey();
            Object[] data = c.getValue();
            try {
                OneboxActivity activity = start(answer(type, (String) data[0])).get();
                Fragment fragment = shown(activity);
                assertNotNull(type + ": no page", fragment);
                // Joining with newlines means an expected string can only match within one
                // TextView's text, never across two neighbouring views.
                String all = String.join("\n", texts(fragment.getView()));
                for (int i = 1; i < data.length; i++) {
                    if (!all.contains((String) data[i])) {
                        // The message names the fragment class and swaps newlines for '|' so each
                        // failure stays on one line.
                        failures.add(type + " (" + fragment.getClass().getSimpleName()
                                + "): missing \"" + data[i] + "\" in " + all.replace('\n', '|'));
                    }
                }
            } catch (Throwable t) {
                failures.add(type + ": " + t);
            }
        }
        // Pages checked by kind: a text answer, an unbound car (the binding ad), the weather page
        // and a type the watch has no page for.
        Object[][] pages = {
                {"text_one", "{\"content\":\"It is noon\",\"linkUrl\":\"\"}", TextFragment.class},
                {"carplay_location", "{\"bound\":false}", MirrorAdFragment.class},
                {"weather_one", "{\"queryDate\":{\"location\":\"Beijing\",\"date\":\"2026-12-18\","
                        + "\"unit\":\"C\",\"weather\":\"Sunny\",\"minTemp\":\"-3\",\"maxTemp\":\"6\"},"
                        + "\"pageData\":[{\"date\":\"2026-12-18\",\"weekDay\":\"Fri\",\"unit\":\"C\","
                        + "\"weather\":\"Sunny\"}]}",
                        WeatherFragment.class},
                {"video_one", "{\"details\":[{\"title\":\"Clip\",\"url\":\"http://v.example\","
                        + "\"image\":\"http://v.example/i\"}]}", NoSupportFragment.class},
        };
        // Only the fragment's exact class is checked: != rejects subclasses. A missing page is
        // reported as "shows null".
        for (Object[] page : pages) {
            try {
                Fragment fragment = shown(start(answer((String) page[0], (String) page[1])).get());
                if (fragment == null || fragment.getClass() != page[2]) {
                    failures.add(page[0] + ": shows " + fragment);
                }
            } catch (Throwable t) {
                failures.add(page[0] + ": " + t);
            }
        }
        // Passes only when both loops added nothing. Otherwise every collected failure becomes the
        // assertion message.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void tappingAListItemOpensItsDetail() {
        // Even with a single detail entry, flight_one is expected to open as the list page first.
        ActivityController<OneboxActivity> controller = start(answer("flight_one", FLIGHT));
        OneboxActivity activity = controller.get();
        assertTrue(shown(activity) instanceof OneboxListFragment);
        RecyclerView list = shown(activity).getView().findViewById(
                R.id.box_recycler_view);
        // Row 0 is the only flight. The holder is non-null only because start() already laid the
        // list out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertNotNull(holder);
        holder.itemView.performClick();
        // Idling again commits the fragment change triggered by the click and lays out the new
        // page.
        idle(controller);

        Fragment detail = shown(activity);
        assertTrue(String.valueOf(detail), detail instanceof AirplaneDetailFragment);
        // After one tap, exactly two entries are expected on the fragment back stack.
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        List<String> shownTexts = texts(detail.getView());
        assertTrue(shownTexts.toString(), shownTexts.contains("Test Airlines AT100"));
    }

    @Test
    public void baikePageShowsThePhotoAndItsButtonOpensTheViewer() throws Exception {
        // A 40 by 30 black RGB image is encoded as PNG in memory. Its width of 40 is asserted at
        // the end as the viewer drawable's intrinsic width.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back through getAddress(). A
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Sends the byte count as the content length, writes the bytes, then closes the exchange
        // so the client sees the end of the body.
        server.createContext("/panda.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/panda.png";
            // backgroundUrl points the encyclopedia page at the local image, so the photo load
            // goes through the test server.
            OneboxActivity onebox = start(answer("baike_one", """
                    {"nameZh":"Panda","introduction":"A bear","linkUrl":"http://b.example",
                      "backgroundUrl":"%s"}""".formatted(url))).get();
            ImageView onPage = shown(onebox).getView().findViewById(R.id.box_photo);
            // The photo arrives asynchronously. The loop polls up to 100 times at 50 ms, about
            // five seconds, and idles the main looper each time so posted results are applied. The
            // following assertNotNull fails if the image never showed.
            for (int i = 0; i < 100 && onPage.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(onPage.getDrawable());
            shown(onebox).getView().findViewById(R.id.view_photo).performClick();
            // Robolectric records the intent instead of launching the activity, so the viewer is
            // built by hand from that same intent.
            Intent viewer = shadowOf(onebox).getNextStartedActivity();
            assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());

            PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, viewer).setup().get();
            ImageView image = photo.findViewById(R.id.phone_view);
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, image.getVisibility());
            // A width of 40 matches the served PNG, showing that the viewer loaded the same image.
            assertEquals(40, image.getDrawable().getIntrinsicWidth());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges, and runs even when
            // an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void movieWithoutScoreIsShown() {
        // Score, category and duration are left out. The test only needs the page to render and
        // still show the name.
        Fragment fragment = shown(start(answer("movie_one", """
                {"details":[{"name":"Space Trip","story":"A long trip","linkUrl":"http://m.example"}]}""")).get());
        assertTrue(String.join("|", texts(fragment.getView())).contains("Space Trip"));
    }

    @Test
    public void cinemaPhoneNumberTapCallsIt() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);   // calls go to the dialer's VoiceCallService
        try {
            ActivityController<OneboxActivity> controller = start(answer("cinema_one", """
                    {"details":[{"title":"Star Cinema","id":"c1","address":"5 Film Rd","phone":"55500100",
                      "linkUrl":"http://c.example","distance":"800m"}]}"""));
            RecyclerView list = shown(controller.get()).getView().findViewById(R.id.box_recycler_view);
            // Taps the first cinema row to open its detail page. The idle that follows commits
            // that page before the phone view is looked up.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            idle(controller);
            shown(controller.get()).getView().findViewById(R.id.tel).performClick();
            ComponentName dialer = new ComponentName("com.torsazo.ticwear.dialer",
                    "com.torsazo.ticwear.dialer.service.VoiceCallService");
            Intent started;
            Intent call = null;
            // Drains every recorded service start and keeps the last one aimed at the dialer
            // component. Other starts are discarded along the way.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (dialer.equals(started.getComponent())) {
                    call = started;
                }
            }
            assertNotNull(call);
            assertEquals("55500100", call.getStringExtra("number"));
        } finally {
            // Restores the default locale even when an assertion failed, so later tests run with
            // their usual locale.
            Locale.setDefault(locale);
        }
    }
}
