/*
 * Builds offline SMS semantics from recognizer slots plus the message text. The NAME slot becomes
 * the recipient and smsContent the body. The params carry both the recipient details and the
 * content, and the extras carry the recipient as a command string doubled around "::".
 */
package com.torsazo.speech.offline.semantic.query;

import android.text.TextUtils;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsQuery extends OfflineQuery {
    protected String content = "";
    protected String phoneNumber = "";
    protected String name = "";
    protected String pinyin = "";

    public SmsQuery(ActionCodeType actionCode, String slots, String query, String smsContent) {

        if (!ActionCodeType.SMS.equals(actionCode)) {
            throw new RuntimeException("[SpeechSDK]SmsQuery Action code " + actionCode +
                    " is not supported in this task");
        }
        try {
            JSONObject slotsObject = new JSONObject(slots);
            // NAME is required. If it is absent, the JSONException is only logged, and type,
            // semanticAction, task, query and content keep their initial values, so the getters of
            // the null fields throw later.
            name = slotsObject.getString("NAME");
            // Fixed text written as the pinyin field of details.
            pinyin = "Pls put pinyin or character here.";
            type = "sms_one";
            semanticAction = "com.torsazo.semantic.action.SMS";
            task = "public.sms";
            this.query = query;
            content = smsContent;
        } catch (JSONException e) {
            Logger.warn("[SpeechSDK]SmsQuery", e.toString());
        }
    }

    @Override
    protected JSONObject buildParamsJson() throws JSONException {
        JSONObject paramsJson = new JSONObject();
        JSONArray detailsJson = buildDetailsJson();
        paramsJson.put("details", detailsJson);
        // org.json drops a key whose value is null, so a null smsContent leaves content out of
        // params.
        paramsJson.put("content", content);
        return paramsJson;
    }

    @Override
    protected JSONArray buildDetailsJson() throws JSONException {
        JSONArray detailsJsonArray = new JSONArray();
        JSONObject details = new JSONObject();
        details.put("phoneNumber", phoneNumber);
        details.put("name", name);
        details.put("pinyin", pinyin);
        detailsJsonArray.put(details);

        return detailsJsonArray;
    }

    @Override
    protected JSONObject buildExtrasJson() throws JSONException {
        final String CMD_SEPARATOR = "::";
        JSONObject extrasJson = new JSONObject();
        String nameCmd;

        // Same rule as CallQuery: the name wins, then the phone number. phoneNumber keeps its
        // empty default in this class, so an empty name gives empty extras.
        if (!TextUtils.isEmpty(name)) {
            nameCmd = name + CMD_SEPARATOR + name;
            extrasJson.put("name", nameCmd);
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            nameCmd = phoneNumber + CMD_SEPARATOR + phoneNumber;
            extrasJson.put("phoneNumber", nameCmd);
        }
        return extrasJson;
    }

}
