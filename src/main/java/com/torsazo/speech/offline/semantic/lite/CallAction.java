/*
 * Builds a dial action from the recognizer's slots and accepts only the CALL, CALL_NUM or
 * VOICE_ACTIONS codes. The name and phone number extras are each added only when their slot is
 * present and non-empty.
 */
package com.torsazo.speech.offline.semantic.lite;

import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;

/**
 * Dials the contact NAME or the number PHONENUM of the slots.
 */
public class CallAction extends LiteAction {
    public CallAction(ActionCodeType actionCode, String slots, String query) {
        super(actionCode, query, ActionCodeType.CALL, ActionCodeType.CALL_NUM, ActionCodeType.VOICE_ACTIONS);
        JSONObject slotsObject = parseSlots(slots);
        action = "com.torsazo.semantic.action.CALL.DIAL";
        putExtra("name", slotsObject.getString("NAME"));
        putExtra("phone_number", slotsObject.getString("PHONENUM"));
    }
}
