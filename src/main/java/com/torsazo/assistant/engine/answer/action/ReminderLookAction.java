/*
 * Reads a reminder search window from a single time string and exposes its start and end as longs.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class ReminderLookAction extends OnlineAnswer.ClientAction {
    private long startTime;
    private long endTime;

    /**
     * constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public ReminderLookAction() {
        super("com.torsazo.semantic.action.REMINDER.LOOK");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(JsonObject extrasObject) {
        String time = getOptionalPart(extrasObject, "time");
        // An absent or empty time leaves both bounds at their initial 0.
        if (Strings.isNullOrEmpty(time)) {
            return;
        }
        // The string is split on a literal double pipe, and exactly three parts are required, the
        // first of which is ignored. For example, a||1000||2000 gives start 1000 and end 2000,
        // while a||1000 leaves both at 0.
        String[] items = time.split("\\|\\|");
        if (items.length != 3) {
            return;
        }

        startTime = parseMillis(items[1]);
        endTime = parseMillis(items[2]);
    }

    /**
     * Unlike a wrong part count, a bad number does not abort parsing. Only that bound becomes -1,
     * so a||x||2000 gives start -1 and end 2000.
     */
    private long parseMillis(final String millis) {
        long ret = -1;
        try {
            ret = Long.parseLong(millis);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
