/*
 * Builds a turn-on control action for the VOICE_ACTIONS code from one plain data string instead of
 * JSON slots.
 */
package com.torsazo.speech.offline.semantic.lite;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.offline.semantic.SemanticSynonyms;
import com.torsazo.speech.offline.semantic.SlotNormalizer;

/**
 * A compiled system phrase (the DATA value): turns the function it names on.
 */
public class VoiceResponseAction extends LiteAction {
    public VoiceResponseAction(ActionCodeType actionCode, String data, String query) {
        super(actionCode, query, ActionCodeType.VOICE_ACTIONS);
        // The data is mapped through the system synonyms when it is listed and used as is
        // otherwise. Either way it is normalized into the object extra.
        String name = SemanticSynonyms.SYSTEM_SYNONYMS.containsKey(data)
                ? SemanticSynonyms.SYSTEM_SYNONYMS.get(data) : data;
        action = "com.torsazo.semantic.action.CONTROL";
        putExtra("object", SlotNormalizer.normalizeWord(name));
        putExtra("action", "turn_on");
    }
}
