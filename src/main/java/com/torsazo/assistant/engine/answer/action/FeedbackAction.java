/*
 * A ParameterizedAction fixed to the feedback type. Its parseExtras only delegates to the parent,
 * so it reads object, action and value exactly as the parent does.
 */
package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;

/**
 * Feedback action.
 *
 */
public class FeedbackAction extends ParameterizedAction{
    /**
     * constructor
     */
    public FeedbackAction() {
        super("com.torsazo.semantic.action.FEEDBACK");
    }

    @Override
    public void parseExtras(final JsonObject extrasObject) {
        super.parseExtras(extrasObject);
    }
}
