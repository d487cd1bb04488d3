// Stand-in for the maker's common library class com.torsazo.android.common.utils.ThreadTag (not served anywhere).
package com.torsazo.android.common.utils;

import android.net.TrafficStats;

/** Tags the current thread's network traffic (TrafficStats). */
public final class ThreadTag {

    private ThreadTag() {
    }

    public static void set(int tag) {
        TrafficStats.setThreadStatsTag(tag);
    }

    public static void clear() {
        TrafficStats.clearThreadStatsTag();
    }
}
