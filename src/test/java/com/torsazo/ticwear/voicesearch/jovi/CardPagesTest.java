/*
 * Checks that cards on the tile open their detail pages. setUp loads seven cards of different
 * types into the TileRun's card server and attaches TilesProviderService. It then focuses the
 * tile, waits for its RemoteViews and inflates them into a view tree that the tests tap. `open`
 * taps a view and takes the intent started as a result. It checks that the intent targets
 * FragmentActivity with the expected page code, then builds that activity itself so the test can
 * read its TextViews. The news test adds 25 stories and scrolls the list to make it fetch further
 * pages.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Card detail pages: a tap on a card of the tile opens FragmentActivity with the card's code and
 * content, and the page shows that content.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPagesTest {

    /**
     * Tile id used both to focus the tile and to read its views; the two calls must agree.
     */
    private static final int TILE = 11;
    private static final String TYPE = "torsazo/torsazo.be.cardstream.";

    private TileRun run;
    private View tile;

    @Before
    public void setUp() throws Exception {
        run = new TileRun();
        run.server.addCard("right_now", "h1", "", "{\"@type\":\"" + TYPE + "Horoscope\","
                + "\"name\":\"leo\",\"integrated_fortune_score\":4,\"integrated_fortune_desc\":\"A good day\","
                + "\"love_fortune_desc\":\"Calm\",\"wealth_fortune_desc\":\"Steady\",\"career_fortune_desc\":\"Busy\"}");
        run.server.addCard("right_now", "b1", "", "{\"@type\":\"" + TYPE + "Bus\","
                + "\"station_name\":\"Zhongguancun\",\"distance\":2,\"normal_bus_lines\":[{\"bus_name\":\"302\","
                + "\"bus_line_details\":[{\"direction\":\"Xizhimen\",\"next_arrival_interval\":300}]}]}");
        run.server.addCard("right_now", "s1", "", "{\"@type\":\"" + TYPE + "Sport\","
                + "\"game_title\":\"League round 3\",\"game_status\":2,\"game_status_desc\":\"Full time\","
                + "\"home_team_short_name\":\"Lions\",\"away_team_short_name\":\"Bears\","
                + "\"home_team_points\":3,\"away_team_points\":1}");
        run.server.addCard("right_now", "t1", "", "{\"@type\":\"" + TYPE + "Tips\","
                + "\"title\":\"Wrist raise\",\"summary\":\"Raise to wake\",\"detail\":\"Raise your wrist to wake the screen.\"}");
        run.server.addCard("right_now", "f1", "", "{\"@type\":\"" + TYPE + "Festival\","
                + "\"name\":\"Dragon Boat Festival\",\"sentence\":\"Race the boats\","
                + "\"introduction\":\"Held on the fifth day of the fifth month.\",\"detail\":{\"Food\":\"Zongzi\"}}");
        run.server.addCard("right_now", "n1", "", "{\"@type\":\"" + TYPE + "DailyNews\",\"details\":["
                + news("First story") + "," + news("Second story") + "," + news("Third story") + "]}");
        run.server.addCard("right_now", "k1", "", "{\"@type\":\"" + TYPE + "Stock\","
                + "\"name\":\"Moutai\",\"code\":\"SH:600519\",\"price\":\"1700.00\",\"change\":\"-12.50\","
                + "\"range\":\"-0.73%\",\"open\":\"1712.50\"}");
        // The cards are on the server before the service is attached, so the tile's views can
        // include all seven.
        run.attach(TilesProviderService.class);
        run.host.focus(run.component(TilesProviderService.class), TILE);
        RemoteViews views = run.waitForViews(TilesProviderService.class, TILE, null);
        // One inflated tree is kept for the whole test, and every tap goes through it.
        tile = run.inflate(views);
    }

    @After
    public void tearDown() throws Exception {
        run.close();
    }

    @Test
    public void cardTapsOpenTheirPages() throws Exception {
        Activity page = open(R.id.jovi_root_hs, 15);
        assertEquals("A good day", text(page, R.id.jovi_integrated_des));

        page = open(R.id.jovi_root_bus1, 16);
        assertEquals("Zhongguancun", text(page, R.id.jovi_bus_title));
        assertEquals("302", text(page, R.id.jovi_bus_name));

        page = open(R.id.jovi_root_sport1, 20);
        assertEquals("League round 3", text(page, R.id.jovi_sport1_title));
        // The score is shown as home : away, built from points 3 and 1.
        assertEquals("3 : 1", text(page, R.id.jovi_sport1_score));

        page = open(R.id.jovi_root_tips, 9);
        assertEquals("Raise your wrist to wake the screen.", text(page, R.id.jovi_tips_content));

        page = open(R.id.jovi_root_festival, 10);
        assertEquals("Held on the fifth day of the fifth month.", text(page, R.id.jovi_festival_content));
        // contains rather than equals, because the details text holds more than the map's value.
        assertTrue(text(page, R.id.jovi_festival_details).contains("Zongzi"));

        // Tapping the second headline opens the page for that story.
        page = open(R.id.jovi_news_title2, 5);
        assertEquals("Second story", text(page, R.id.jovi_news_title));

        page = open(R.id.jovi_root_stock1, 8);
        assertEquals("Moutai", text(page, R.id.title_view));
        // The code "SH:600519" appears without its colon.
        assertEquals("SH600519", text(page, R.id.subtitle_view));
    }

    @Test
    public void newsListPagesThroughTheServersNews() throws Exception {
        // With ten items to a page, as the loop assumes, 25 stories fill pages 0 to 2 with 10, 10
        // and 5.
        for (int i = 0; i < 25; i++) {
            run.server.addNews(news("Story " + i));
        }
        Activity page = open(R.id.jovi_news_more, 4);
        RecyclerView list = page.findViewById(R.id.jovi_recycler_view);
        run.waitFor("the first page", () -> list.getAdapter().getItemCount() >= 10);

        // Scrolling to the end loads the next page, up to the last one (pages 0 to 2).
        for (int pageNum = 1; pageNum <= 2; pageNum++) {
            // Expected count after page pageNum: page 1 gives 20, and page 2 gives 30, capped by
            // min at 25.
            int items = 10 * (pageNum + 1);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // A small scroll after jumping to the last item produces a scroll event at the end of
            // the list.
            list.scrollBy(0, 10);
            run.waitFor("page " + pageNum, () -> list.getAdapter().getItemCount() >= Math.min(items, 25));
        }
        // Exactly three requests means no fetch past the last page and no duplicate fetch.
        assertEquals(3, run.server.requests("/cardstream/search_content/daily_news").size());
        assertTrue(run.server.requests("/cardstream/search_content/daily_news").get(2).path
                .contains("page_num=2"));
    }

    /** Taps a card view, checks the page code it asks for, and opens the page. */
    private Activity open(int viewId, int code) {
        TileRun.tap(tile, viewId);
        // The intent is removed from the queue, so each open sees only what its own tap started;
        // if nothing was started, it is null and the next line throws.
        Intent intent = shadowOf(run.app).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(code, intent.getIntExtra("extra_fragment", -1));
        // The started intent is not launched by Robolectric, so the test builds FragmentActivity
        // from it; setup runs it through create, start and resume.
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class, intent).setup();
        TileRun.idle();
        return controller.get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String news(String title) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        // The doc id is derived from the title, for example "First story" gives "first-story".
        o.addProperty("doc_id", title.toLowerCase().replace(' ', '-'));
        o.addProperty("abs_l", title + " in full.");
        o.addProperty("src_from", "City Daily");
        o.addProperty("pub_time", "12-17 08:00");
        return o.toString();
    }
}
