package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.Answer2;

public class IntentClientAction extends Answer2.ClientAction {
    /**
     * constructor
     *
     * @param type  client action type
     */
    public IntentClientAction(final String type) {
        super(type);
    }

    private String intent;

    @Override
    public void parseExtras(final JsonObject extrasObject) {
        if (extrasObject.has("intent")) {
            try {
                intent = Answer2.ClientAction.extractPart(extrasObject, "intent");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
