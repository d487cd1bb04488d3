/*
 * Wraps a delayed action: an exec time plus a nested action built by ActionFactory from the
 * execAction type and the execExtras object.
 */
package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class TimerTaskExecAction extends OnlineAnswer.ClientAction {
    private long execTime;
    private OnlineAnswer.ClientAction execAction;

    /**
     * constructor
     */
    public TimerTaskExecAction() {
        super("com.torsazo.semantic.action.TIMER_TASK.EXEC");
    }

    @Override
    public void parseExtras(JsonObject extrasObject) {
        super.parseExtras(extrasObject);
        // execTime must be numeric, or parsing throws before the nested action is created.
        execTime = Long.parseLong(extractPart(extrasObject, "execTime"));
        // createAction throws for an unknown nested type and only constructs the nested action,
        // without calling its parseExtras. A missing execExtras passes null, which for the generic
        // control type yields a TimedAction.
        execAction = ActionFactory.createAction(
                extractPart(extrasObject, "execAction"),
                extrasObject.getAsJsonObject("execExtras")
        );
    }
}
