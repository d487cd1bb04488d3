/*
 * Makes a control query from one spoken system action word. The word is mapped through
 * SemanticSynonyms.SYSTEM_SYNONYMS when it has an entry and kept as is otherwise. The params
 * always ask to open the object, and there is no semantic JSON.
 */
package com.torsazo.speech.offline.semantic.query;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.offline.semantic.SemanticSynonyms;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemVoiceQuery extends OfflineQuery {
    private String objectName = null;

    /**
     * No slots JSON is parsed, so after the action code check nothing in the constructor can fail
     * or leave a field unset.
     */
    public SystemVoiceQuery(ActionCodeType actionCode, String act, String query) {
        if (!ActionCodeType.VOICE_ACTIONS.equals(actionCode)) {
            throw new RuntimeException("[SpeechSDK]SystemVoiceAction Action code " + actionCode +
                    " is not supported in this task");
        }
        if (SemanticSynonyms.SYSTEM_SYNONYMS.containsKey(act)) {
            objectName = SemanticSynonyms.SYSTEM_SYNONYMS.get(act);
        } else {
            objectName = act;
        }
        type = "control_one";
        task = "public.control";
        this.query = query;
    }

    @Override
    protected JSONObject buildParamsJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("action", "1");// 1: open, 0: close
        object.put("object", objectName);
        return object;
    }

    @Override
    public JSONObject buildSemanticJson() throws JSONException {
        return null;
    }
}
