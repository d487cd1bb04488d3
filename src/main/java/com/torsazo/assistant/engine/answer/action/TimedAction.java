/*
 * Generic action that carries the type it was given plus an optional time read as a long.
 * ActionFactory uses it for the countdown types and as its fallback for control without extras.
 */
package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class TimedAction extends OnlineAnswer.ClientAction {
    public long getTime() {
        return time;
    }

    private long time;

    /**
     * constructor
     *
     * @param type  client action type
     */
    public TimedAction(final String type) {
        super(type);
    }

    @Override
    public void parseExtras(final JsonObject extrasObject) {
        // Any failure parsing time is printed and swallowed. For example, time 5m leaves time at
        // 0, or at its previous value.
        if (extrasObject.has("time")) {
            try {
                time = Long.parseLong(OnlineAnswer.ClientAction.extractPart(extrasObject, "time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
