/*
 * Gives fragments page analytics: onCreate builds a Tracker over the shared VoiceSearchAnalytics
 * instance, and each lifecycle callback passes the page name on to it. The page is thus created,
 * shown, hidden and destroyed in step with the fragment. Subclasses reach the same tracker through
 * the protected field to log clicks and events.
 */
package com.torsazo.ticwear.voicesearch;

import android.app.Fragment;
import android.os.Bundle;

import com.torsazo.log.page.PageTracker;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;

/**
 * A fragment with a page tracker: its own page is tracked from create to destroy, and it can
 * track sub-pages, clicks and events.
 */
public class TrackedFragment extends Fragment {
    /**
     * Null until onCreate; the later lifecycle callbacks use it without a check, so they rely on
     * onCreate having run first.
     */
    protected Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = new Tracker(VoiceSearchAnalytics.getInstance(getActivity()));
        tracker.pageStart(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.pageResume(getPageName());
    }

    @Override
    public void onPause() {
        tracker.pagePause(getPageName());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        tracker.pageEnd(getPageName());
        super.onDestroy();
    }

    /**
     * Defaults to the class's simple name; every callback must get the same name back so that
     * create, show, hide and destroy all refer to one page.
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** Page start/resume/pause/end go to a PageTracker; other calls are plain events. */
    public static class Tracker {
        private final VoiceSearchAnalytics analytics;
        private final PageTracker pages;

        Tracker(VoiceSearchAnalytics analytics) {
            this.analytics = analytics;
            this.pages = new PageTracker(analytics.getEventFactory());
        }

        public void pageStart(String page) {
            pages.create(page, page);
        }

        public void pageResume(String page) {
            pages.show(page);
        }

        public void pagePause(String page) {
            pages.hide(page);
        }

        public void pageEnd(String page) {
            pages.destroy(page);
        }

        /**
         * The event name is the prefix plus the domain, e.g. "weather" gives
         * "offline_query_weather".
         */
        public void logOfflineQuery(String domain) {
            analytics.recordEvent("offline_query_" + domain);
        }

        public void trackClick(String button, String page) {
            analytics.logPageEvent(page, button);
        }

        public void logEvent(String event) {
            analytics.recordEvent(event);
        }
    }
}
