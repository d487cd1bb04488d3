/*
 * Builds a control action for the SYSTEM_CMD code only, from the NAME and TYPE slots.
 */
package com.torsazo.speech.offline.semantic.lite;

import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.offline.semantic.SemanticSynonyms;
import com.torsazo.speech.offline.semantic.SlotNormalizer;

/**
 * Turns the setting NAME on or off; the name goes through the device synonyms, then to its id.
 */
public class SystemCmdAction extends LiteAction {
    public SystemCmdAction(ActionCodeType actionCode, String slots, String query) {
        super(actionCode, query, ActionCodeType.SYSTEM_CMD);
        JSONObject slotsObject = parseSlots(slots);
        String name = slotsObject.getString("NAME");
        // A name with no synonym entry passes through unchanged to normalization.
        if (SemanticSynonyms.PHONE_SYNONYMS.containsKey(name)) {
            name = SemanticSynonyms.PHONE_SYNONYMS.get(name);
        }
        action = "com.torsazo.semantic.action.CONTROL";
        putExtra("object", SlotNormalizer.normalizeWord(name));
        // TYPE goes through AppAction.toggle; if the result is null or empty, no action extra is
        // added, and only the object extra is carried.
        putExtra("action", AppAction.toggle(slotsObject.getString("TYPE")));
    }
}
