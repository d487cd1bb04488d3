/*
 * Builds a control action from the NAME and TYPE slots of an offline app command.
 */
package com.torsazo.speech.offline.semantic.lite;

import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;

/**
 * Opens or closes the app NAME; TYPE "open" or "close" gives turn_on or turn_off.
 */
public class AppAction extends LiteAction {
    public AppAction(ActionCodeType actionCode, String slots, String query) {
        super(actionCode, query, ActionCodeType.APP);
        // A slot missing from the parsed object yields null from getString.
        JSONObject slotsObject = parseSlots(slots);
        action = "com.torsazo.semantic.action.CONTROL";
        putExtra("object", slotsObject.getString("NAME"));
        putExtra("action", toggle(slotsObject.getString("TYPE")));
    }

    /**
     * The type is trimmed before matching, so " open " gives turn_on. A null or any other value
     * gives null, which is stored as the action extra.
     */
    static String toggle(String type) {
        if (type == null) {
            return null;
        }
        switch (type.trim()) {
            case "open":
                return "turn_on";
            case "close":
                return "turn_off";
            default:
                return null;
        }
    }
}
