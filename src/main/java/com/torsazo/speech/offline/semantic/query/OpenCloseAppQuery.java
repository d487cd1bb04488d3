/*
 * Turns an app open or close command from recognizer slots into control params. The TYPE slot
 * picks an action code, "1" for open or "0" for close, and the NAME slot becomes the target
 * object. It has no semantic action, so its semantic JSON is null.
 */
package com.torsazo.speech.offline.semantic.query;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCloseAppQuery extends OfflineQuery {
    private String objectName = null;
    private String actionCode = null;

    public OpenCloseAppQuery(ActionCodeType actionCode, String slots, String query) {
        if (!ActionCodeType.APP.equals(actionCode)) {
            throw new RuntimeException("[SpeechSDK]OpenCloseAppQuery Action code " + actionCode +
                    " is not supported in this task");
        }
        try {
            JSONObject slotsObject = new JSONObject(slots);
            // type briefly holds the trimmed TYPE slot to choose actionCode, then is overwritten
            // with "control_one". A TYPE other than open or close leaves actionCode null. A
            // missing TYPE or NAME key throws JSONException, which is only logged, and task and
            // query are left null.
            type = slotsObject.getString("TYPE").trim();
            objectName = slotsObject.getString("NAME");
            if (type.equals("close")) {
                this.actionCode = "0";
            } else if (type.equals("open")) {
                this.actionCode = "1";
            }
            task = "public.control";
            this.query = query;
            type = "control_one";
        } catch (JSONException e) {
            Logger.warn("[SpeechSDK]OpenCloseAppQuery", e.toString());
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
