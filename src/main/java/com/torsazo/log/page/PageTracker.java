/*
 * Keeps one PageRecord per page name from create to destroy. show and hide resume and pause that
 * record, and destroy removes it and reports it through the event factory. For a name with no
 * record these calls only log.
 */
package com.torsazo.log.page;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.log.TrackEvent;

import java.util.HashMap;
import java.util.Map;

public class PageTracker {

    private final Map<String, PageRecord> records;
    private final TrackEvent.EventFactory reporter;

    public PageTracker(TrackEvent.EventFactory reporter) {
        this.records = new HashMap<>();
        this.reporter = reporter;
    }

    public void create(String pageName, String pageTitle) {
        PageRecord record = new PageRecord(pageName, pageTitle);
        // A second create for the same name replaces the earlier record, which is then never
        // reported.
        records.put(pageName, record);
        LogUtil.debug("PageTracker", "Page %s onCreate", pageName);
    }

    public void destroy(String pageName) {
        PageRecord record = records.get(pageName);
        if (record != null) {
            // The record is removed before reporting, so each record is reported at most once.
            records.remove(pageName);
            record.report(reporter);
        }
        LogUtil.debug("PageTracker", "Page %s onDestroy", pageName);
    }

    public void show(String pageName) {
        PageRecord record = records.get(pageName);
        if (record != null) {
            record.resume();
        }
        LogUtil.debug("PageTracker", "Page %s onShow", pageName);
    }

    public void hide(String pageName) {
        PageRecord record = records.get(pageName);
        if (record != null) {
            record.pause();
        }
        LogUtil.debug("PageTracker", "Page %s onHide", pageName);
    }
}
