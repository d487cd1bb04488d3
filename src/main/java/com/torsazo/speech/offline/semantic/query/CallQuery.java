/*
 * Builds offline call semantics from recognizer slots. The constructor reads contact name, phone
 * type and phone number from a slots JSON, and the inherited OfflineQuery builders turn them into
 * details and extras JSON.
 */
package com.torsazo.speech.offline.semantic.query;

import android.text.TextUtils;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallQuery extends OfflineQuery {

    protected String phoneNumber = "";
    protected String contactName = "";
    protected String pinyin = "";

    public CallQuery(ActionCodeType actionCode, String slots, String query) {
        // Three action codes are accepted; any other throws before any field is set.
        if (!ActionCodeType.CALL.equals(actionCode)
                && !ActionCodeType.CALL_NUM.equals(actionCode)
                && !ActionCodeType.VOICE_ACTIONS.equals(actionCode)) {
            throw new RuntimeException("[SpeechSDK]CallQuery Action code " + actionCode
                    + " is not supported in this task");
        }

        // type is set to "" before parsing, so getType() does not throw even when slots is
        // malformed. In that case semanticAction, task and query stay null, and their getters
        // throw.
        contactName = "";
        type = "";
        phoneNumber = "";
        try {
            JSONObject slotsObject = new JSONObject(slots);

            // Each slot is optional; an absent key keeps the empty default.
            if (slotsObject.has("NAME")) {
                contactName = slotsObject.getString("NAME");
            }

            if (slotsObject.has("PHTYPE")) {
                type = slotsObject.getString("PHTYPE");
            }

            if (slotsObject.has("PHONENUM")) {
                phoneNumber = slotsObject.getString("PHONENUM");
            }

            semanticAction = "com.torsazo.semantic.action.CALL";
            task = "public.call";
            this.query = query;
        } catch (JSONException e) {
            Logger.warn("[SpeechSDK]CallQuery", e.toString());
        }
    }

    @Override
    protected JSONArray buildDetailsJson() throws JSONException {
        JSONArray detailsJsonArray = new JSONArray();
        JSONObject details = new JSONObject();
        details.put("phoneNumber", phoneNumber);
        details.put("name", contactName);
        details.put("pinyin", pinyin);
        detailsJsonArray.put(details);

        return detailsJsonArray;
    }

    @Override
    protected JSONObject buildExtrasJson() throws JSONException {
        final String CMD_SEPARATOR = "::";
        JSONObject extrasJson = new JSONObject();
        String nameCmd;
        // A non-empty name wins over the phone number, and if both are empty the extras object
        // stays empty. Example: NAME "Tom" gives {"name":"Tom::Tom"}.
        if (!TextUtils.isEmpty(contactName)) {
            nameCmd = contactName + CMD_SEPARATOR + contactName;
            extrasJson.put("name", nameCmd);
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            nameCmd = phoneNumber + CMD_SEPARATOR + phoneNumber;
            extrasJson.put("phoneNumber", nameCmd);
        }
        return extrasJson;
    }
}
