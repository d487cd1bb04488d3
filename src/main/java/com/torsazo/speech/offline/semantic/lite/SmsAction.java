/*
 * Builds a send-message action for the SMS code only. It carries the slot NAME as the name extra
 * when that slot is present; any other code makes the base constructor throw.
 */
package com.torsazo.speech.offline.semantic.lite;

import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;

/**
 * Starts a message to the contact NAME of the slots.
 */
public class SmsAction extends LiteAction {
    public SmsAction(ActionCodeType actionCode, String slots, String query) {
        super(actionCode, query, ActionCodeType.SMS);
        JSONObject slotsObject = parseSlots(slots);
        action = "com.torsazo.semantic.action.SMS.SEND";
        putExtra("name", slotsObject.getString("NAME"));
    }
}
