package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;

/**
 * Action to turn on/off some functionality.
 *
 */
public class ToggleAction extends ParameterizedAction {
    public String getObject() {
        return object;
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    private String object;
    private boolean turnOn;

    /**
     * constructor
     */
    public ToggleAction() {
        super("com.torsazo.semantic.action.CONTROL.TOGGLE");
    }

    @Override
    public void parseExtras(JsonObject extrasObject) {
        super.parseExtras(extrasObject);

        // resolve action to turnOn
        // action has been parsed from extrasObject
        if ("turn_on".equals(actionName)) {
            turnOn = true;
        } else if ("turn_off".equals(actionName)) {
            turnOn = false;
        } else {
            throw new AssistantException("Bad action = " + actionName);
        }

        // align name to object
        object = objectName;
    }
}
