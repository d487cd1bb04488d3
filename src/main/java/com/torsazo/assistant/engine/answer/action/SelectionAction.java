/*
 * Keeps the index chosen in a selection answer.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class SelectionAction extends OnlineAnswer.ClientAction {
    private int index;

    /**
     * constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public SelectionAction() {
        super("");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(JsonObject extrasObject) {
        // index stays 0 when the key is absent. A non-integer value throws NumberFormatException
        // from parseExtras.
        if (extrasObject.has("index")) {
            index = Integer.parseInt(extractPart(extrasObject, "index"));
        }
    }
}
