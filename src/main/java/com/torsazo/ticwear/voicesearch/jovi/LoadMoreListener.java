/*
 * Pages daily news into a NewsAdapter as a RecyclerView scrolls. onScrolled watches the last
 * visible position and calls loadPage with the next page number. loadPage runs a JsonHttpTask that
 * records total_pages and then either appends the items through appendItems or, for an empty page,
 * rolls the page number back and pauses loading. hasMore is true while a scroll-triggered load is
 * running and blocks another one; skipNextLoad, set after an empty or cancelled load, holds off
 * further loads until the list is scrolled away from the end. refresh fetches page 0, and reset
 * clears the counters and cancels a running task.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsazo.ticwear.voicesearch.model.DailyNews.NewsDetail;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreListener extends RecyclerView.OnScrollListener {
    private NewsAdapter adapter;
    private Context context;
    private boolean hasMore;
    private LinearLayoutManager layoutManager;
    private JsonHttpTask<List<NewsDetail>> loadTask;
    private int loadedCount;
    private int page;
    private View progressView;
    private boolean skipNextLoad;
    private int totalPages;
    private TextView emptyView;

    /**
     * hasMore starts true, so scrolling requests nothing until a page delivered through refresh
     * reaches appendItems and clears it.
     */
    LoadMoreListener(LinearLayoutManager layoutManager, NewsAdapter adapter, View progressView, TextView emptyView) {
        this.page = 0;
        this.loadedCount = 0;
        this.hasMore = true;
        this.context = emptyView.getContext();
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        this.progressView = progressView;
        this.emptyView = emptyView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // count includes footer and bottomMarker rows, while loadedCount counts only the items
        // handed to appendItems before the marker is added.
        int count = this.layoutManager.getItemCount();
        int lastPosition = this.layoutManager.findLastVisibleItemPosition();
        // A count below loadedCount means the list was emptied or shrunk outside this listener, so
        // paging restarts at page 0; only a fully empty list also clears both flags.
        if (count < this.loadedCount) {
            this.page = 0;
            this.loadedCount = count;
            if (count == 0) {
                this.hasMore = true;
                this.skipNextLoad = false;
            }
        }
        // Start loading the next page once the last visible item is within two of the end.
        if (!this.skipNextLoad || lastPosition + 2 >= count) {
            // Worked case: with count 10, lastPosition + 2 > count holds only for lastPosition 9,
            // the final row; lastPosition 8 gives 10, which is not greater.
            if (!this.hasMore && lastPosition + 2 > count) {
                // After an empty or cancelled load this stops repeated requests while the list
                // stays at its end.
                if (this.skipNextLoad) {
                    return;
                }
                // A totalPages of 0 means no response has set it yet, so the load goes ahead. With
                // totalPages 3, page steps 1, 2, 3 and then stops.
                if (this.totalPages == 0 || this.page < this.totalPages) {
                    // The page number advances before the request; onLoaded steps it back if the
                    // page comes back empty.
                    this.page++;
                    this.hasMore = true;
                    loadPage(this.page);
                    return;
                }
                return;
            }
            return;
        }
        // Reached only when skipNextLoad is set and the last visible row is more than two from the
        // end, so scrolling back up re-arms loading.
        this.skipNextLoad = false;
    }

    /**
     * hasMore is cleared here, unlike in the constructor, so after reset a scroll to the end can
     * request page 1 without refresh.
     */
    public void reset() {
        this.page = 0;
        this.totalPages = 0;
        this.loadedCount = 0;
        this.hasMore = false;
        this.skipNextLoad = false;
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    /**
     * Requests page 0 without touching page or the flags.
     */
    public void refresh() {
        loadPage(0);
    }

    @SuppressLint({"StaticFieldLeak"})
    private void loadPage(int page) {
        // The URL is built for the given page, with 10 as the second argument.
        String newsListUrl = ServerUrls.getInstance(this.context).getDailyNewsUrl(page, 10);
        this.loadTask = new JsonHttpTask<List<NewsDetail>>(newsListUrl) {
            @Override
            protected List<NewsDetail> parseResult(JsonObject result) {
                return parseResponse(result);
            }

            @Override
            protected void onPostExecute(List<NewsDetail> result) {
                onLoaded(result);
            }

            protected List<NewsDetail> parseResponse(JsonObject response) {
                List<NewsDetail> news = new ArrayList<>();
                // A null response yields an empty list, which onLoaded treats like an empty page.
                if (response == null) {
                    return news;
                }
                // Level 3 is Log.DEBUG, so the body is logged only when debug logging is enabled
                // for that tag.
                if (Log.isLoggable("HttpAsyncTask", 3)) {
                    logLongText(response.toString());
                }
                // Each response overwrites totalPages, so the stop check in onScrolled follows the
                // latest server value.
                LoadMoreListener.this.totalPages = response.get("total_pages").getAsInt();
                JsonArray list = response.get("details").getAsJsonArray();
                int n = list.size();
                Gson gson = new Gson();
                for (int i = 0; i < n; i++) {
                    NewsDetail item = gson.fromJson(list.get(i), NewsDetail.class);
                    news.add(item);
                }
                return news;
            }

            @Override
            protected void onPreExecute() {
                // The adapter ignores this while it holds no items, so the first page relies on
                // progressView instead of the footer.
                LoadMoreListener.this.adapter.setFooterVisible(true);
            }

            protected void onLoaded(List<NewsDetail> result) {
                // Cleared so a later reset does not try to cancel a finished task.
                LoadMoreListener.this.loadTask = null;
                if (result.isEmpty()) {
                    // An empty first page swaps the spinner for emptyView instead of pausing
                    // paging.
                    if (LoadMoreListener.this.page == 0) {
                        LoadMoreListener.this.progressView.setVisibility(View.GONE);
                        LoadMoreListener.this.emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Undoes the increment from onScrolled so the same page number is requested
                    // again once loading resumes.
                    LoadMoreListener.this.page--;
                    LoadMoreListener.this.hasMore = false;
                    LoadMoreListener.this.skipNextLoad = true;
                    LoadMoreListener.this.adapter.setFooterVisible(false);
                    return;
                }
                LoadMoreListener.this.appendItems(result);
            }

            @Override
            protected void onCancelled() {
                // Leaves the same flags as an empty page, so loading stays paused until the list
                // is scrolled away from the end.
                LoadMoreListener.this.loadTask = null;
                LoadMoreListener.this.hasMore = false;
                LoadMoreListener.this.skipNextLoad = true;
                LoadMoreListener.this.adapter.setFooterVisible(false);
            }
        };
        // No arguments are passed; the URL was given to the task's constructor.
        this.loadTask.execute(new String[0]);
    }

    private void appendItems(List<NewsDetail> news) {
        // Clearing hasMore ends the in-flight state, so the next scroll to the end can request
        // another page.
        this.hasMore = false;
        this.skipNextLoad = false;
        this.loadedCount += news.size();
        this.progressView.setVisibility(View.GONE);
        // Example: with totalPages 3, the page-3 results get bottomMarker appended. It is added
        // after loadedCount is updated, so the marker is not counted.
        if (this.page >= this.totalPages && this.totalPages != 0) {
            news.add(NewsAdapter.bottomMarker);
        }
        this.adapter.appendNews(news);
    }
}
