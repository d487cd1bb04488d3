/*
 * Base for actions described by an object, an action verb and an optional numeric value. It reads
 * them by fixed keys into protected fields that subclasses such as FeedbackAction and ToggleAction
 * reuse.
 */
package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class ParameterizedAction extends OnlineAnswer.ClientAction {
    protected String objectName;
    protected String actionName;
    /**
     * -1 remains when the extras have no value key.
     */
    protected float value = -1;

    /**
     * constructor
     *
     * @param type  client action type
     */
    public ParameterizedAction(final String type) {
        super(type);
    }

    @Override
    public void parseExtras(final JsonObject extrasObject) {
        if (extrasObject.has("object")) {
            objectName = OnlineAnswer.ClientAction.extractPart(extrasObject, "object");
        }

        if (extrasObject.has("action")) {
            actionName = OnlineAnswer.ClientAction.extractPart(extrasObject, "action");
        }

        if (extrasObject.has("value")) {
            // The value is parsed as a float, so the string 50 becomes 50.0. A non-numeric string
            // throws NumberFormatException out of parseExtras.
            value = Float.parseFloat(OnlineAnswer.ClientAction.extractPart(extrasObject, "value"));
        }
    }
}
