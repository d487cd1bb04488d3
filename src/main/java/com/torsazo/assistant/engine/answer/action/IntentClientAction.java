/*
 * Client action created for the clientaction type. It keeps an intent string from the extras when
 * that key is present.
 */
package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class IntentClientAction extends OnlineAnswer.ClientAction {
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
        // Any exception while extracting is printed and swallowed. The field then stays null and
        // parsing does not fail.
        if (extrasObject.has("intent")) {
            try {
                intent = OnlineAnswer.ClientAction.extractPart(extrasObject, "intent");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
