/*
 * Supplies a wearable tile that shows one news item, picked at random from a list cached in
 * SettingsStore. The cache is reloaded from the daily news URL when it is empty or older than ten
 * minutes. The update method a(int) builds the RemoteViews from the cache and starts loadNews when
 * needed; saveNews stores a fetched list and asks TileUtils to refresh the tile, so the tile is
 * rebuilt from the new cache. Images come from a local cache file, and when one is missing
 * cacheImage downloads it with Glide, writes it and refreshes again. currentNews and imageLoaded
 * carry the chosen item across those rebuilds.
 */
package com.torsazo.ticwear.voicesearch.tile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.clockwork.tiles.TileData;
import com.google.android.clockwork.tiles.TileProviderService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.NetworkUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.jovi.JoviUtil;
import com.torsazo.ticwear.voicesearch.jovi.JsonHttpTask;
import com.torsazo.ticwear.voicesearch.jovi.ServerUrls;
import com.torsazo.ticwear.voicesearch.model.DailyNews;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NewsTileService extends TileProviderService {
    /**
     * Cached news older than this is treated as stale.
     */
    public static final long REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(10);

    private Context context;
    private String packageName;
    private SettingsStore prefs;
    private VoiceSearchAnalytics tracker;

    /**
     * The item shown last; kept so that the rebuild after an image download shows the same item.
     */
    private DailyNews.NewsDetail currentNews;
    /**
     * Set by cacheImage after a download; while true, the next rebuild reuses currentNews instead
     * of picking a new item.
     */
    private boolean imageLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("NewsTileService", "onCreate");
        context = getApplication();
        packageName = getPackageName();
        prefs = new SettingsStore(context);
        tracker = VoiceSearchAnalytics.getInstance(context);
        tracker.logEvent("news_tile");
    }

    @Override
    protected void a(int tileId) {
        LogUtil.d("NewsTileService", "onTileUpdate");
        // The id is stored on each update so that TileUtils can refresh this tile later.
        TileUtils.saveNewsTileId(context, tileId);

        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        long lastUpdated = prefs.getTileNewsUpdateTime();
        long now = System.currentTimeMillis();
        // A stored time in the future also counts as stale. Example: a last update 12 minutes ago
        // gives 12 >= 10, so a reload is due.
        boolean needRefresh = lastUpdated > now
                || now - lastUpdated >= REFRESH_INTERVAL;
        // When the cache is stale and there is no network, it is emptied, so the empty layout is
        // shown instead of old news.
        if (needRefresh && !isConnected) {
            // invalidate news cache data
            prefs.setTileNewsData("");
        }
        List<DailyNews.NewsDetail> newsList = prefs.getTileNewsList();
        RemoteViews remoteViews;
        if (newsList == null || newsList.isEmpty()) {
            remoteViews = new RemoteViews(packageName, R.layout.tile_news_empty_layout);
            // immediate fetch news data for the empty cache
            loadNews();
        } else {
            if (needRefresh) {
                loadNews();
            }
            remoteViews = new RemoteViews(packageName, R.layout.tile_news_layout);
            // Random select a news to display
            if (!imageLoaded || currentNews == null) {
                currentNews = newsList.get(new Random().nextInt(newsList.size()));
            }
            remoteViews.setTextViewText(R.id.tile_news_title, currentNews.title);
            remoteViews.setTextViewText(R.id.tile_news_time, JoviUtil.formatNewsSource(currentNews));
            remoteViews.setOnClickPendingIntent(R.id.tile_news_mask,
                    TileUtils.getNewsDetailPendingIntent(context, currentNews));
            remoteViews.setOnClickPendingIntent(R.id.tile_news_list,
                    TileUtils.getNewsListPendingIntent(context));

            // Load the image if needed
            String imageUrl = currentNews.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                imageLoaded = false;
                remoteViews.setImageViewResource(R.id.tile_news_image, 0);
            } else {
                Uri uri = JoviUtil.getCachedImageUri(context, imageUrl);
                if (uri != null) {
                    // The URI is passed to another package for display, so read permission is
                    // granted to that package first.
                    context.grantUriPermission("com.google.android.wearable.app", uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    remoteViews.setImageViewUri(R.id.tile_news_image, uri);
                    // Reset after use so that the next rebuild picks an item again.
                    imageLoaded = false;
                } else {
                    // With no cached file yet, the image slot is cleared and a download is
                    // started, which refreshes the tile when it finishes.
                    remoteViews.setImageViewResource(R.id.tile_news_image, 0);
                    cacheImage(imageUrl);
                }
            }
        }

        a(tileId, new TileData.a().a(remoteViews).a());
    }

    private void loadNews() {
        String url = ServerUrls.getInstance(context).getDailyNewsUrl(0, 10);
        new JsonHttpTask(url) {

            @Override
            protected Object parseResult(JsonObject result) {
                return parseNewsDetails(result);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleNews((List<DailyNews.NewsDetail>) result);
            }

            // A null reply gives an empty list; otherwise each element of "details" is mapped to a
            // NewsDetail with Gson, in server order.
            protected List<DailyNews.NewsDetail> parseNewsDetails(JsonObject result) {
                List<DailyNews.NewsDetail> newsDetailList = new ArrayList<>();
                if (result == null) {
                    return newsDetailList;
                }
                if (Log.isLoggable("HttpAsyncTask", Log.DEBUG)) {
                    logLongText(result.toString());
                }
                // Parse details
                JsonArray detailsArray = result.get("details").getAsJsonArray();
                int count = detailsArray.size();
                Gson gson = new Gson();
                for (int i = 0; i < count; i++) {
                    newsDetailList.add(gson.fromJson(detailsArray.get(i),
                            DailyNews.NewsDetail.class));
                }
                return newsDetailList;
            }

            protected void handleNews(List<DailyNews.NewsDetail> newsList) {
                // An empty result leaves the old cache and its update time untouched, so the next
                // tile update sees it as stale and tries again.
                if (!newsList.isEmpty()) {
                    saveNews(newsList);
                }
            }
        }.execute(new String[0]);
    }

    private void saveNews(List<DailyNews.NewsDetail> newsList) {
        // The list and its timestamp are saved together, so the freshness check in a(int) measures
        // from this save.
        prefs.setTileNewsData(new Gson().toJson(newsList));
        prefs.setTileNewsUpdateTime(System.currentTimeMillis());
        TileUtils.refreshNewsTile(context);
    }

    private void cacheImage(final String imageUrl) {
        final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                try {
                    File cacheFile = JoviUtil.getCacheFile(context, imageUrl);
                    if (cacheFile != null) {
                        try (FileOutputStream out = new FileOutputStream(cacheFile)) {
                            // Use the compress method on the BitMap object to write image to the OutputStream
                            resource.compress(Bitmap.CompressFormat.PNG, 90, out);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set even when no file was written, so the following rebuild keeps the same item
                // and looks up the cache again.
                imageLoaded = true;
                TileUtils.refreshNewsTile(context);
            }
        };

        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .into(target);
    }

    @Override
    protected void b(int tileId) {
        super.b(tileId);
        LogUtil.d("NewsTileService", "onTileFocus");
        tracker.startTimer("news_tile");
        // The tile id is recorded here as well, then this service's component and the id are
        // passed to the tiles library helper.
        TileUtils.saveNewsTileId(context, tileId);
        ComponentName componentName = new ComponentName(this, NewsTileService.class);
        new com.google.android.clockwork.tiles.a(this, componentName).a(tileId);
    }

    @Override
    protected void c(int tileId) {
        super.c(tileId);
        LogUtil.d("NewsTileService", "onTileBlur");
        // Ends the timer started in b.
        tracker.endTimer("news_tile");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("NewsTileService", "onDestroy");
        tracker.logEventName("news_tile");
    }
}
