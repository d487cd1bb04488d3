package com.torsazo.ticwear.voicesearch.stats;

import android.content.Context;

import com.torsazo.log.Properties;
import com.torsazo.log.TrackEvent;
import com.torsazo.log.ipc.LogClient;
import com.torsazo.log.page.PageTracker;
import com.torsazo.ticwear.voicesearch.model.TagEndpoint;

/**
 * App events (queries, answers, errors, pages) sent through the log client.
 */
public class VoiceSearchAnalytics {
    private static volatile VoiceSearchAnalytics instance;
    private final TrackEvent.EventFactory events;
    /** Time shown of the tiles, tracked as pages. */
    private final PageTracker tiles;

    public static VoiceSearchAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceSearchAnalytics.class) {
                if (instance == null) {
                    instance = new VoiceSearchAnalytics(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private VoiceSearchAnalytics(Context context) {
        events = TrackEvent.EventFactory.create(LogClient.getInstance(context), "voicesearch", "watch");
        tiles = new PageTracker(events);
    }

    /** The factory that page trackers report through. */
    public TrackEvent.EventFactory getEventFactory() {
        return events;
    }

    public void logQuery() {
        recordEvent("vs_query");
    }

    public void logAnswer() {
        recordEvent("vs_answer");
    }

    public void logUnsupported() {
        recordEvent("vs_unsupported");
    }

    public void logError(int code) {
        events.simple().key("vs_error_" + code).track();
    }

    public void recordEvent(String event) {
        events.simple().key(event).track();
    }

    /** A tile's service was created: its record starts. */
    public synchronized void logEvent(String tile) {
        tiles.create(tile, tile);
    }

    /** The tile got focus: its shown time runs. */
    public synchronized void startTimer(String tile) {
        tiles.show(tile);
    }

    public synchronized void endTimer(String tile) {
        tiles.hide(tile);
    }

    /** The tile's service ends: its record (shown time) is reported. */
    public synchronized void logEventName(String tile) {
        tiles.destroy(tile);
    }

    public void logPageEvent(String page, String event) {
        events.click().page(page).button(event).track();
    }

    public void logFragmentShown(Class<?> fragmentClass) {
        events.view().page(fragmentClass == null ? "" : fragmentClass.getSimpleName()).track();
    }

    public void logTagEndpoint(TagEndpoint endpoint) {
        Properties properties = new Properties();
        if (endpoint != null) {
            properties.putProperty("message_id", endpoint.message_id);
        }
        events.simple().key("news_tag_endpoint").properties(properties).track();
    }
}
