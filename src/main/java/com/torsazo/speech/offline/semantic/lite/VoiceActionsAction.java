package com.torsazo.speech.offline.semantic.lite;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;

/**
 * A contact name said alone (the DATA value, found among the contacts): dials it.
 */
public class VoiceActionsAction extends LiteAction {
    public VoiceActionsAction(ActionCodeType actionCode, String name, String query) {
        super(actionCode, query, ActionCodeType.VOICE_ACTIONS);
        action = "com.torsazo.semantic.action.CALL.DIAL";
        putExtra("name", name);
    }
}
