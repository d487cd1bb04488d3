/*
 * Keeps one process-wide event sender, created on first use from the shared log client, and sends
 * each event name as a new tracked event.
 */
package com.torsazo.ticwear.voicesearch.log;

import android.content.Context;

import com.torsazo.log.TrackEvent;
import com.torsazo.log.ipc.LogClient;

public class EventLogger {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EventLogger instance;
    private TrackEvent.EventFactory logger;

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static EventLogger getInstance(Context context) {
        if (null == instance) {
            synchronized (EventLogger.class) {
                if (null == instance) {
                    instance = new EventLogger(context);
                }
            }
        }
        return instance;
    }

    private EventLogger(Context context) {
        logger = TrackEvent.EventFactory.create(LogClient.getInstance(context), "weather", "watch");
    }

    public void logEvent(String event) {
        logger.newEvent().setName(event).send();
    }
}
