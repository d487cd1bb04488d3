/*
 * Tracks how long one page is visible. The first resume stamps a wall-clock start. Each resume and
 * pause pair adds the boot-clock time between them to duration, and report sends that total with
 * the page name and title.
 */
package com.torsazo.log.page;

import android.os.SystemClock;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.log.TrackEvent;

class PageRecord {

    private final String name;
    private String title;
    private long startTime;  // unit: millisecond, based on unix epoch
    private long resumedAt;  // unit: millisecond, based on boot
    private long duration;   // unit: millisecond

    PageRecord(String name, String title) {
        this.name = name;
        this.title = title;

        this.startTime = 0;
        this.resumedAt = 0;
        this.duration = 0;
    }

    void resume() {
        long now = SystemClock.elapsedRealtime();
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
        this.resumedAt = now;
    }

    void pause() {
        long now = SystemClock.elapsedRealtime();
        // A pause with no open resume adds nothing. For example, resume at 1000 and pause at 4000
        // add 3000; a second pause then adds nothing because resumedAt is 0.
        if (resumedAt > 0 && now > resumedAt) {
            this.duration += now - resumedAt;
        }
        this.resumedAt = 0;
    }

    /**
     * Time since a resume that was never paused is not included in the reported duration.
     */
    void report(TrackEvent.EventFactory reporter) {
        LogUtil.info("PageTracker", "Send report for %s (%s) with time %d +%d",
            name, title, startTime, duration);
        reporter.newEvent()
            .setPage(name)
            .setTimestamp(startTime)
            .setDuration(duration)
            .setTitle(title)
            .send();
    }
}
