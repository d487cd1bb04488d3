/*
 * Turns the recognizer's raw JSON output into a result object holding an action code, a parameter
 * string and the query. The constructor indexes every ActionCodeType by its GrammarUtil string
 * form, so parseAction can map the action text back to the enum. parseAction then picks the final
 * code and rewrites the parameters for calls to listed public service numbers.
 */
package com.torsazo.speech.offline.recognizer;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.be.speech.recognizer.jni.GrammarUtil;
import com.torsazo.speech.offline.semantic.SemanticSynonyms;
import com.torsazo.speech.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActionParser {
    private static final String tag = "[SpeechSDK]" + ActionParser.class.getSimpleName();
    /**
     * Keyed by GrammarUtil.GetActionCodeString. It is filled once in the constructor and only read
     * after that.
     */
    private Map<String, ActionCodeType> actionMap = new HashMap<String, ActionCodeType>();

    public ActionParser() {
        for (ActionCodeType action:ActionCodeType.class.getEnumConstants()) {
            actionMap.put(GrammarUtil.GetActionCodeString(action), action);
        }
    }

    public JSONObject parseAction(String rawJsonString) {
        if (rawJsonString.isEmpty()) {
            return null;
        }

        try {
            JSONObject rawJson = JSONObject.parseObject(rawJsonString);
            String actionStr = rawJson.get("action").toString();
            String query = rawJson.get("query").toString();
            // Null when the text matches no enum constant.
            ActionCodeType action = actionMap.get(actionStr);

            String param = "";
            String serviceName = "";

            if (rawJson.containsKey("param")) {
                param = rawJson.get("param").toString();
            }

            // An absent or empty param forces GARBAGE, whatever the action field said, and leaves
            // serviceName empty.
            if (param.length() == 0) {
                action = ActionCodeType.GARBAGE;
            } else {
                JSONObject paramJson = JSONObject.parseObject(param);
                serviceName = paramJson.getString("NAME");
            }

            JSONObject resultJson = new JSONObject();

            // A CALL whose NAME is in PUBLIC_SERVICE_NUMBERS becomes CALL_NUM, and param is
            // replaced by {"PHONENUM": NAME}. Every other action keeps its original param text.
            if (action.equals(ActionCodeType.CALL) && SemanticSynonyms.PUBLIC_SERVICE_NUMBERS.contains(serviceName)) {
                // code holds the enum value itself, not its string, and OfflineRecognizer casts it
                // back.
                resultJson.put("code", ActionCodeType.CALL_NUM);

                JSONObject paramJson = new JSONObject();
                paramJson.put("PHONENUM", serviceName);
                param = paramJson.toString();
            } else {
                resultJson.put("code", action);
            }

            resultJson.put("param", param);
            resultJson.put("query", query);
            return resultJson;
        } catch (JSONException ex) {
            Logger.error(tag, ex.toString());
            return null;
        }
    }
}
