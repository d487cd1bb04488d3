/*
 * Reads navigation extras into four fields: an optional numeric index, a destination address, a
 * query and an origin.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

/**
 * Navigation action.
 *
 */
public class NavigationGotoAction extends OnlineAnswer.ClientAction {

    /**
     * constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public NavigationGotoAction() {
        super("com.torsazo.semantic.action.NAVIGATION.GOTO");
    }

    private String query;
    private String destinationAddress;
    private String from;
    private int index;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(JsonObject extrasObject) {
        // index stays 0 when getOptionalPart returns null. A non-numeric value such as first makes
        // Integer.parseInt throw NumberFormatException, which leaves the remaining fields unread.
        String idx = getOptionalPart(extrasObject, "index");
        if (idx != null) {
            index = Integer.parseInt(idx);
        }
        // JSON keys match case-sensitively, so this reads only the capitalised DestinationAddress
        // key, not destinationAddress.
        destinationAddress = getOptionalPart(extrasObject, "DestinationAddress");
        query = getOptionalPart(extrasObject, "");
        from = getOptionalPart(extrasObject, "from");
    }

    public String getQuery() {
        return query;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }
}
