package com.torsazo.speech.offline.semantic.lite;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;

/**
 * A name said alone that matches no contact (the DATA value): dials it by name, leaving the lookup
 * to the caller.
 */
public class ContactAction extends LiteAction {
    public ContactAction(ActionCodeType actionCode, String name, String query) {
        super(actionCode, query, ActionCodeType.VOICE_ACTIONS);
        action = "com.torsazo.semantic.action.CALL.DIAL";
        putExtra("name", name);
    }
}
