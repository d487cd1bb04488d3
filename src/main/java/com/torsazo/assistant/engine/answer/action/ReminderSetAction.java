/*
 * Holds a reminder to create: a time as a long, a recurrence string and the reminder text.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class ReminderSetAction extends OnlineAnswer.ClientAction {
    private long time;
    private String recurrent;
    private String content;

    /**
     * constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public ReminderSetAction() {
        super("com.torsazo.semantic.action.REMINDER.SET");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(JsonObject extrasObject) {
        String t = getOptionalPart(extrasObject, "time");
        // time stays 0 when getOptionalPart gives null. A present but non-numeric value throws
        // NumberFormatException, which ends parsing before recurrent and content are read.
        if (t != null) {
            time = Long.parseLong(t);
        }
        recurrent = getOptionalPart(extrasObject, "recurrent");
        content = getOptionalPart(extrasObject, "content");
    }

    public long getTime() {
        return time;
    }

    public String getRecurrent() {
        return recurrent;
    }

    public String getContent() {
        return content;
    }
}
