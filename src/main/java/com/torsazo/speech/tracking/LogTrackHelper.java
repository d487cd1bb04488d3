/*
 * Gates event tracking on three SDK config switches and hands out event factories bound to a
 * logging sink; init must run before newEventBuilder can succeed.
 */
package com.torsazo.speech.tracking;

import android.content.Context;

import com.torsazo.log.EventSink;
import com.torsazo.log.TrackEvent;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

public class LogTrackHelper {
    // Takes precedence over the shared SpeechLogger when set.
    private static EventSink logger;

    public static void init(Context context) {
        if (!canTrack()) {
            Logger.log("LogTrackHelper", "abort init because can not track in this version");
            return;
        }
        SpeechLogger.init(context);
    }

    /**
     * Returns null when tracking is off. Otherwise it builds a factory tagged "sdk" and "phone" on
     * the chosen sink, and throws if no sink exists, as when init was skipped.
     */
    public static TrackEvent.EventFactory newEventBuilder() {
        if (!canTrack()) {
            Logger.log("LogTrackHelper", "can not track in this version");
            return null;
        }
        EventSink sink = SpeechLogger.getInstance();
        if (logger != null) {
            sink = logger;
        }
        if (sink != null) {
            return TrackEvent.EventFactory.create(sink, "sdk", "phone");
        }
        throw new IllegalStateException("Should call init first");
    }

    public static boolean canTrack() {
        return !SdkConfig.isTrackingDisabled() && !SdkConfig.isTrackingRestricted() && !SdkConfig.isTrackingSuppressed();
    }
}
