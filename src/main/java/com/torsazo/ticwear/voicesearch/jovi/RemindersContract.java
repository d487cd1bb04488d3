/*
 * Query constants for a reminders content provider: its URI and the four columns to read, in
 * cursor order.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.net.Uri;

public class RemindersContract {
    public static final Uri remindersUri = Uri.parse("content://com.google.android.clockwork.remindersle.provider/reminders");
    public static final String[] projection = {"_id", "title", "pinned", "due_date_absolute_time_ms"};
}
