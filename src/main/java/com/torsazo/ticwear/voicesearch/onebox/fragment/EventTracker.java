package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.content.Context;

import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;

/**
 * Click events of the answer pages, sent through the app's analytics.
 */
public class EventTracker {
    private static volatile VoiceSearchAnalytics analytics;

    /**
     * Binds the tracker to the app; OneboxActivity calls this before it shows any page.
     */
    public static void init(Context context) {
        analytics = VoiceSearchAnalytics.getInstance(context);
    }

    /**
     * Logs a tap on button of page. Before init there is nowhere to send it, so it is dropped.
     */
    public static void trackEvent(String button, String page) {
        VoiceSearchAnalytics tracker = analytics;
        if (tracker != null) {
            tracker.logPageEvent(page, button);
        }
    }
}
