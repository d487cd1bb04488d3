/*
 * Turns a system setting open or close command from slots into control params, like
 * OpenCloseAppQuery. The difference is that the NAME slot is first looked up in
 * SemanticSynonyms.PHONE_SYNONYMS and replaced by its mapped value when an entry exists. There is
 * no semantic action, so buildSemanticJson returns null.
 */
package com.torsazo.speech.offline.semantic.query;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.offline.semantic.SemanticSynonyms;
import com.torsazo.speech.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemOptionQuery extends OfflineQuery {
    private String objectName = null;
    private String actionCode = null;

    public SystemOptionQuery(ActionCodeType actionCode, String slots, String query) {
        if (!ActionCodeType.SYSTEM_CMD.equals(actionCode)) {
            throw new RuntimeException("[SpeechSDK]SystemOption Action code " + actionCode +
                    " is not supported in this task");
        }
        try {
            JSONObject slotsObject = new JSONObject(slots);
            // The trimmed TYPE picks actionCode, "1" for open and "0" for close, before type is
            // replaced by "control_one". Any other value leaves actionCode null, which drops that
            // key from params.
            type = slotsObject.getString("TYPE").trim();
            if (type.equals("open")) {
                this.actionCode = "1";
            } else if (type.equals("close")) {
                this.actionCode = "0";
            }
            String object_name = slotsObject.getString("NAME");
            // Names without a synonym entry pass through unchanged.
            if (SemanticSynonyms.PHONE_SYNONYMS.containsKey(object_name)) {
                objectName = SemanticSynonyms.PHONE_SYNONYMS.get(object_name);
            } else {
                objectName = object_name;
            }
            task = "public.control";
            this.query = query;
            type = "control_one";
        } catch (JSONException e) {
            Logger.warn("[SpeechSDK]SystemOption", e.toString());
        }
    }

    @Override
    protected JSONObject buildParamsJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("action", actionCode);
        object.put("object", objectName);
        return object;
    }

    @Override
    public JSONObject buildSemanticJson() throws JSONException {
        return null;
    }
}
