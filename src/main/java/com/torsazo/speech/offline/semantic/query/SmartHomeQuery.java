/*
 * Makes a smart-home query whose extras come from SemanticParser applied to the spoken text. The
 * extras therefore hold whichever action, room, device and parameter words the query contains.
 * Only VOICE_ACTIONS is accepted.
 */
package com.torsazo.speech.offline.semantic.query;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.offline.semantic.parser.SemanticParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartHomeQuery extends OfflineQuery{
    public SmartHomeQuery(ActionCodeType actionCode, String query) {
        if (!ActionCodeType.VOICE_ACTIONS.equals(actionCode)) {
            throw new RuntimeException("[SpeechSDK]BroadLink Action code " +
                    actionCode + " is not supported in this task");
        }
        type = "search_one";
        semanticAction = "com.torsazo.semantic.action.SMARTHOME";
        task = "other";
        this.query = query;
    }

    @Override
    public JSONObject buildExtrasJson() throws JSONException {
        // Parsed again on each call rather than cached. The constructor sets query, so it is
        // available here.
        return SemanticParser.parse(query);
    }
}
