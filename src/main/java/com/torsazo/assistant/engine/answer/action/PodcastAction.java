/*
 * Podcast request made of a query and two integer codes, a category id and a type.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

/**
 * Action to play podcast.
 *
 */
public class PodcastAction extends OnlineAnswer.ClientAction {

    /**
     * These defaults are overwritten on every successful parseExtras, because all three keys are
     * read without a has() check.
     */
    private String query = "";
    private int categoryId = -1;
    private int type = -1;

    /**
     * constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    PodcastAction() {

        super("com.torsazo.semantic.action.PODCAST");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(JsonObject extrasObject) {
        query = OnlineAnswer.ClientAction.extractPart(extrasObject, "query");
        // Integer.parseInt throws NumberFormatException for a non-integer such as 3.5. The
        // exception is not caught, so both codes must be whole numbers.
        categoryId = Integer.parseInt(OnlineAnswer.ClientAction.extractPart(extrasObject, "categoryId"));
        type = Integer.parseInt(OnlineAnswer.ClientAction.extractPart(extrasObject, "type"));
    }
}
