/*
 * Wraps a single spoken contact name as an offline query of type "name_one" under task
 * "public.name". It only supplies the details entry that the base builders nest as
 * data[0].params.details. It has no semantic action, and its semantic JSON is null.
 */
package com.torsazo.speech.offline.semantic.query;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactVoiceQuery extends OfflineQuery {
    private String contactName = "";
    private String pinyin = "";

    public ContactVoiceQuery(ActionCodeType actionCode, String name, String query) {
        if (!ActionCodeType.VOICE_ACTIONS.equals(actionCode)) {
            throw new RuntimeException("[SpeechSDK]ContactVoiceAction Action code " + actionCode +
                    " is not supported in this task");
        }
        type = "name_one";
        task = "public.name";
        this.query = query;
        this.contactName = name;
    }

    /**
     * Returns null instead of the base build, which would throw here because semanticAction is
     * never set.
     */
    @Override
    public JSONObject buildSemanticJson() throws JSONException {
        return null;
    }

    @Override
    protected JSONArray buildDetailsJson() throws JSONException {
        JSONArray detailsJsonArray = new JSONArray();
        JSONObject details = new JSONObject();
        details.put("name", contactName);
        details.put("pinyin", pinyin);
        detailsJsonArray.put(details);

        return detailsJsonArray;
    }
}
