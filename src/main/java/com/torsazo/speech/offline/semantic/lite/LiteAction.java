/*
 * Shared base for the lite actions. The constructor checks the action code against the list each
 * subclass passes in. The subclass then sets action and adds extras. resolve later turns those
 * into JSON answers. Slots arrive as a JSON string and are parsed leniently.
 */
package com.torsazo.speech.offline.semantic.lite;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.offline.semantic.SemanticResolver;
import com.torsazo.speech.util.Logger;

/**
 * Base of the lite resolvers: answers the keys LiteResultBuilder asks for with a compact answer
 * whose clientAction carries the action and its extras in the "value::value" form.
 */
abstract class LiteAction implements SemanticResolver {
    protected static final String CMD_SEPARATOR = "::";

    protected String query;
    protected String action;
    protected final JSONObject extras = new JSONObject();

    /**
     * The query is kept only when actionCode equals one of the accepted codes. Any other code
     * throws, including a null code, so a subclass never builds an action for an intent it wasn't
     * written for.
     */
    protected LiteAction(ActionCodeType actionCode, String query, ActionCodeType... accepted) {
        for (ActionCodeType code : accepted) {
            if (code.equals(actionCode)) {
                this.query = query;
                return;
            }
        }
        throw new RuntimeException("[SpeechSDK]" + getClass().getSimpleName() + " Action code " + actionCode
                + " is not supported in this task");
    }

    /**
     * Parses the slots JSON; malformed slots are logged and give an empty object.
     */
    protected static JSONObject parseSlots(String slots) {
        try {
            JSONObject json = JSONObject.parseObject(slots);
            // A null parse result becomes an empty object, so callers can call getString on it
            // without a null check.
            return json == null ? new JSONObject() : json;
        } catch (JSONException e) {
            Logger.warn("[SpeechSDK]LiteAction", e.toString());
            return new JSONObject();
        }
    }

    protected void putExtra(String key, String value) {
        // Null or empty values are skipped, so the key stays absent. Otherwise the value is
        // doubled around the separator: "Li" is stored as "Li::Li".
        if (value != null && !value.isEmpty()) {
            extras.put(key, value + CMD_SEPARATOR + value);
        }
    }

    @Override
    public Object resolve(String command) {
        switch (command) {
            case "get_control": {
                JSONObject control = new JSONObject();
                control.put("execType", "voice_action");
                control.put("voiceControl", "end");
                return control;
            }
            case "get_client_action": {
                JSONObject clientAction = new JSONObject();
                // With no action set, the client action is an empty object with no auto or extras
                // keys.
                if (action != null) {
                    clientAction.put("action", action);
                    clientAction.put("auto", true);
                    clientAction.put("extras", extras);
                }
                return clientAction;
            }
            case "get_language_output":
            case "get_client_data":
                return new JSONObject();
            case "get_query":
                return query;
            default:
                return null;
        }
    }
}
