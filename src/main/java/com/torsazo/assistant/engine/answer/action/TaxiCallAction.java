/*
 * Taxi request that keeps a single destination string when the extras contain it.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

/**
 * Action to call a taxi.
 *
 */
public class TaxiCallAction extends OnlineAnswer.ClientAction {
    public String getDestination() {
        return destination;
    }

    /**
     * destination stays null when the key is absent, and getDestination then returns null.
     */
    private String destination;

    /**
     * constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public TaxiCallAction() {
        super("com.torsazo.semantic.action.TAXI.CALL");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(JsonObject extrasObject) {
        if (extrasObject.has("")) {
            destination = extractPart(extrasObject, "");
        }
    }
}
