package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.Answer2;

public class ParameterizedAction extends Answer2.ClientAction {
    protected String objectName;
    protected String actionName;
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
            objectName = Answer2.ClientAction.extractPart(extrasObject, "object");
        }

        if (extrasObject.has("action")) {
            actionName = Answer2.ClientAction.extractPart(extrasObject, "action");
        }

        if (extrasObject.has("value")) {
            value = Float.parseFloat(Answer2.ClientAction.extractPart(extrasObject, "value"));
        }
    }
}
