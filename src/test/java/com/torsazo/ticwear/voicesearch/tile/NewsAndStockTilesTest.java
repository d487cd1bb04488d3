/*
 * Drives the news and stock tile services through a TileRun, which supplies the app, a tile host
 * and a card server and is rebuilt and closed for every test. A test seeds the server and the
 * stock_set preference, attaches a tile service, asks the host to update or focus a tile id, waits
 * for the RemoteViews the service publishes, inflates them and checks their texts, the requests
 * the server saw and the intents that taps start. The stock test then opens the list page from the
 * tile's intent and removes the stock by swiping its row and confirming.
 */
package com.torsazo.ticwear.voicesearch.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.FragmentActivity;
import com.torsazo.ticwear.voicesearch.jovi.TileRun;
import com.torsazo.ticwear.voicesearch.model.DailyNews;
import com.torsazo.ticwear.voicesearch.model.Stock;
import com.torsazo.ticwear.voicesearch.stream.AcceptDenyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The news tile and the stock tile: each fetches from the card server, keeps what it got in the
 * settings, draws it, and its taps open the news or stock pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndStockTilesTest {

    /**
     * Holds the app, host and server every test uses; a new one is made per test so no recorded
     * requests or attachments carry over.
     */
    private TileRun run;

    @Before
    public void setUp() throws Exception {
        run = new TileRun();
    }

    @After
    public void tearDown() throws Exception {
        run.close();
    }

    @Test
    public void newsTileFetchesShowsAndOpensTheNews() throws Exception {
        run.server.addNews("{\"title\":\"Rain expected tonight\",\"doc_id\":\"n1\","
                + "\"src_from\":\"City Daily\",\"pub_time\":\"12-17 08:00\",\"abs_l\":\"Bring an umbrella.\"}");
        run.attach(NewsTileService.class);
        ComponentName tile = new ComponentName(run.app, NewsTileService.class);

        // Nothing cached: the empty tile is shown and the news is fetched.
        run.host.update(tile, 5);
        // The second wait passes the first views as its argument, so shown is the publication
        // after the empty tile, which carries the fetched news.
        RemoteViews empty = run.waitForViews(NewsTileService.class, 5, null);
        RemoteViews shown = run.waitForViews(NewsTileService.class, 5, empty);
        View views = run.inflate(shown);
        assertEquals("Rain expected tonight", TileRun.text(views, R.id.tile_news_title));
        // The time line is src_from and pub_time joined by one space: "City Daily" plus "12-17
        // 08:00".
        assertEquals("City Daily 12-17 08:00", TileRun.text(views, R.id.tile_news_time));
        // The first recorded request must be the news query for page 0 with 10 items.
        assertTrue(run.server.requests().get(0).path
                .startsWith("/cardstream/search_content/daily_news?page_num=0&page_size=10"));

        TileRun.tap(views, R.id.tile_news_mask);
        Intent detail = shadowOf(run.app).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent opens fragment code 5 and carries the tapped item as JSON in
        // extra_content, here the n1 item.
        assertEquals(5, detail.getIntExtra("extra_fragment", 0));
        DailyNews.NewsDetail item = new Gson().fromJson(detail.getStringExtra("extra_content"),
                DailyNews.NewsDetail.class);
        assertEquals("n1", item.doc_id);

        TileRun.tap(views, R.id.tile_news_list);
        // The list area of the tile opens fragment code 4 instead.
        assertEquals(4, shadowOf(run.app).getNextStartedActivity().getIntExtra("extra_fragment", 0));
    }

    @Test
    public void stockTileFetchesShowsAndOpensTheStock() throws Exception {
        run.server.addStock("{\"name\":\"Moutai\",\"code\":\"SH:600519\",\"short_code\":\"SH600519\","
                + "\"price\":\"1700.00\",\"change\":\"-12.50\",\"range\":\"-0.73%\","
                + "\"expiration_time\":60000}");
        // A stock_set entry is "name@short_code@..."; the request check below shows the tile asks
        // for the short code SH600519.
        PreferenceManager.getDefaultSharedPreferences(run.app).edit().putStringSet("stock_set",
                new HashSet<>(Arrays.asList("Moutai@SH600519@1"))).commit();
        run.attach(StockTileService.class);
        ComponentName tile = new ComponentName(run.app, StockTileService.class);

        // The quote arrives asynchronously after focusing, so the test polls the host's views
        // until the first price slot reads 1700.00.
        run.host.focus(tile, 9);
        run.waitFor("the quote on the tile", () -> {
            RemoteViews rv = run.host.getRemoteViews(tile, 9);
            return rv != null && "1700.00".equals(TileRun.text(run.inflate(rv), R.id.tile_stock_price1));
        });
        View views = run.inflate(run.host.getRemoteViews(tile, 9));
        assertEquals("SH600519", TileRun.text(views, R.id.tile_stock_code1));
        assertEquals("-0.73%", TileRun.text(views, R.id.tile_stock_percent1));
        // The request body names the short code, not the "SH:600519" code.
        assertTrue(run.server.requests().get(0).body.contains("\"contents\":[\"SH600519\"]"));

        TileRun.tap(views, R.id.tile_stock1);
        Intent page = shadowOf(run.app).getNextStartedActivity();
        // Tapping the stock opens fragment code 8 with the stock as JSON; the list area opens code
        // 19.
        assertEquals(8, page.getIntExtra("extra_fragment", 0));
        assertEquals("1700.00", new Gson().fromJson(page.getStringExtra("extra_content"), Stock.class).price);
        TileRun.tap(views, R.id.tile_stock_list);
        Intent list = shadowOf(run.app).getNextStartedActivity();
        assertEquals(19, list.getIntExtra("extra_fragment", 0));

        // The quote is fresh for its expiration time: focusing again asks the server nothing.
        int asked = run.server.requests().size();
        run.host.focus(tile, 9);
        // Idling runs any pending main-looper work, so a refetch would already be recorded before
        // the count is compared.
        TileRun.idle();
        assertEquals(asked, run.server.requests().size());

        // In the list, the stock's row swiped left and the removal confirmed drops the stock.
        Activity listPage = Robolectric.buildActivity(FragmentActivity.class, list).setup().get();
        RecyclerView rows = listPage.findViewById(R.id.jovi_recycler_view);
        // The explicit 400 by 800 measure and layout gives the RecyclerView a size, so it binds
        // rows that findViewHolderForAdapterPosition can return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 400, 800);
        run.waitFor("the stock row", () -> rows.findViewHolderForAdapterPosition(3) != null);
        // Adapter position 3 is the row of the one stored stock.
        View row = rows.findViewHolderForAdapterPosition(3).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The drag starts at x 380, moves 35 pixels left every 10 ms for ten steps to x 30, then
        // lifts at 110 ms: a 350-pixel leftward swipe across the 400-pixel-wide list.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 380, y, 0));
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 380 - 35 * i, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 30, y, 0));
        run.waitFor("the removal question", () -> {
            // Each poll advances the main looper clock by 100 ms, so the swipe's delayed work can
            // run and show the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() instanceof AcceptDenyDialog;
        });
        // button1 is the dialog's positive button, which confirms the removal and empties
        // stock_set.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TileRun.idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(run.app)
                .getStringSet("stock_set", null).isEmpty());
    }

    @Test
    @Config(qualifiers = "fa")
    public void newsTileAsksForItsPageInAsciiDigitsOnAPersianWatch() throws Exception {
        run.attach(NewsTileService.class);
        run.host.update(new ComponentName(run.app, NewsTileService.class), 5);
        run.waitFor("the news request", () -> !run.server.requests().isEmpty());
        // The path is the failure message, so a mismatch shows what was actually requested.
        assertTrue(run.server.requests().get(0).path, run.server.requests().get(0).path
                .startsWith("/cardstream/search_content/daily_news?page_num=0&page_size=10&"));
    }

    @Test
    public void stockTileWithoutAQuoteStopsAskingTheServer() throws Exception {
        // The server knows no quote for the stock, so its answer is empty.
        PreferenceManager.getDefaultSharedPreferences(run.app).edit().putStringSet("stock_set",
                new HashSet<>(Arrays.asList("Moutai@SH600519@1"))).commit();
        run.attach(StockTileService.class);
        ComponentName tile = new ComponentName(run.app, StockTileService.class);
        run.host.focus(tile, 9);
        // About two seconds of sleeping and idling gives the tile time to repeat its request; at
        // most two requests may reach the server.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            TileRun.idle();
        }
        assertTrue("requests: " + run.server.requests().size(), run.server.requests().size() <= 2);
        // With no quote the first price slot shows an em dash (U+2014).
        assertEquals("\u2014", TileRun.text(run.inflate(run.host.getRemoteViews(tile, 9)), R.id.tile_stock_price1));
    }

    @Test
    public void stockListShowsAQuoteWithoutChange() throws Exception {
        // The quote has no change field; the list row must still show its price.
        run.server.addStock("{\"name\":\"Moutai\",\"code\":\"SH:600519\",\"short_code\":\"SH600519\","
                + "\"price\":\"1700.00\",\"range\":\"-0.73%\",\"expiration_time\":60000}");
        PreferenceManager.getDefaultSharedPreferences(run.app).edit().putStringSet("stock_set",
                new HashSet<>(Arrays.asList("Moutai@SH600519@1"))).commit();
        Intent list = new Intent(run.app, FragmentActivity.class).putExtra("extra_fragment", 19);
        Activity listPage = Robolectric.buildActivity(FragmentActivity.class, list).setup().get();
        RecyclerView rows = listPage.findViewById(R.id.jovi_recycler_view);
        run.waitFor("the quote", () -> {
            // Measuring and laying out inside the wait rebinds the rows on each poll, because the
            // quote arrives after the page is set up.
            rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 400, 800);
            RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(3);
            return h != null && "1700.00".equals(TileRun.text(h.itemView, R.id.tile_stock_price));
        });
    }

    @Test
    public void stockTileWithNoStocksOffersToAddOne() throws Exception {
        run.attach(StockTileService.class);
        ComponentName tile = new ComponentName(run.app, StockTileService.class);
        run.host.update(tile, 9);
        // With stock_set never written, the first published views show the empty state, whose tap
        // opens fragment code 18.
        View views = run.inflate(run.waitForViews(StockTileService.class, 9, null));
        TileRun.tap(views, R.id.tile_stock_empty);
        Intent add = shadowOf(run.app).getNextStartedActivity();
        assertNotNull(add);
        assertEquals(18, add.getIntExtra("extra_fragment", 0));
    }
}
