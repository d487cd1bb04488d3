/*
 * Holds the intent action strings for the current SDK project, and reads or rewrites the contact
 * name inside a semantic result JSON. A static initializer picks the action constants once, from
 * SdkConfig.getProjectName(), for the "lite" or "watch" project; any other project name leaves
 * them all null. The two JSON methods branch on the same project name because the layouts differ.
 * Watch results keep the contact under content.data[0].params.details[0].name, and lite results
 * keep it under clientAction.extras.name as a string split by "::". Both methods return null
 * instead of throwing when a JSON lookup fails or the project is neither.
 */
package com.torsazo.speech.offline.semantic;

import android.text.TextUtils;

import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolUtils {
    static String TAG = "[SpeechSDK]" + ProtocolUtils.class.getSimpleName();

    private static String CALL_ACTION;
    private static String SMS_ACTION;
    private static String CONTROL_ACTION;
    private static String CONTACT_ACTION;

    static {
        // Runs once, when the class loads. Lite sets no contact action, so getContactAction
        // returns null for that project.
        if (SdkConfig.getProjectName().equals("lite")) {
            CALL_ACTION = "com.torsazo.semantic.action.CALL.DIAL";
            CONTROL_ACTION = "com.torsazo.semantic.action.CONTROL";
            SMS_ACTION = "com.torsazo.semantic.action.SMS.SEND";
        } else if (SdkConfig.getProjectName().equals("watch")) {
            CALL_ACTION = "public.call";
            CONTROL_ACTION = "public.control";
            CONTACT_ACTION = "public.name";
            SMS_ACTION = "public.sms";
        }
    }

    public static String getCallAction() {
        return CALL_ACTION;
    }

    public static String getContactAction() {
        return CONTACT_ACTION;

    }

    public static String getControlAction() {
        return CONTROL_ACTION;
    }

    public static String getSmsAction() {
        return SMS_ACTION;
    }

    /**
     * Return new semantic json string with rewritten contact name, or null on failure.
     */
    public static String replaceContactName(String semanticJsonStr, String replacedName) {
        // Watch layout: every step uses a get* call, so a missing key, an empty array or a
        // non-object entry raises JSONException and the method returns null. Only the first data
        // entry and the first details entry are touched; the name is overwritten in place and the
        // whole tree is serialized again.
        if (SdkConfig.getProjectName().equals("watch")) {
            try {
                JSONObject semanticResultJson = new JSONObject(semanticJsonStr);
                JSONObject contentJson =
                        semanticResultJson.getJSONObject("content");
                JSONArray dataJsonArray =
                        contentJson.getJSONArray("data");
                JSONObject dataJson = dataJsonArray.getJSONObject(0);
                JSONObject paramsPart = dataJson.getJSONObject("params");
                JSONArray contactJsonArray = paramsPart
                        .getJSONArray("details");
                JSONObject contactJson = contactJsonArray.getJSONObject(0);
                contactJson.put("name", replacedName);
                return semanticResultJson.toString();
            } catch (JSONException e) {
                Logger.error(TAG, "Extract contact name exception " + e);
                return null;
            }
        } else if (SdkConfig.getProjectName().equals("lite")) {
            try {
                JSONObject semanticResultJson = new JSONObject(semanticJsonStr);
                JSONObject clientActionJson =
                        semanticResultJson.getJSONObject("clientAction");
                JSONObject extrasJson =
                        clientActionJson.getJSONObject("extras");
                // Lite layout: the name holds two parts joined by "::". The text before the first
                // "::" is kept and written on both sides, so "Tom::tom" becomes "Tom::Tom".
                String pinyinName = extrasJson.getString("name");
                final String CMD_SEPERATOR = "::";
                int index = pinyinName.indexOf(CMD_SEPERATOR);
                String realContactName = pinyinName.substring(0, index);
                extrasJson.put("name",
                        realContactName + CMD_SEPERATOR + realContactName);

                return semanticResultJson.toString();
            } catch (JSONException e) {
                Logger.error(TAG, "Extract contact name exception " + e);
                return null;
            }
        }
        // Projects other than watch and lite get null, the same result as a parse failure.
        return null;
    }

    /**
    * Return null if no contact name exists or it's not a send message task
    */
    public static String extractContactName(String semanticJsonStr) {
        // Null or empty input returns null before any parsing.
        if (TextUtils.isEmpty(semanticJsonStr)) {
            return null;
        }
        if (SdkConfig.getProjectName().equals("watch")) {
            String contactName;
            boolean isSendMsgAction;
            try {
                JSONObject semanticResultJson = new JSONObject(semanticJsonStr);
                JSONObject contentJson =
                        semanticResultJson.getJSONObject("content");
                JSONArray dataJsonArray =
                        contentJson.getJSONArray("data");
                JSONObject dataJson = dataJsonArray.getJSONObject(0);
                JSONObject paramsPart = dataJson.getJSONObject("params");
                JSONArray contactJsonArray = paramsPart
                        .getJSONArray("details");
                JSONObject contactJson = contactJsonArray.getJSONObject(0);

                contactName = contactJson.getString("name");
                // Only a content.task of "public.sms", the watch SMS action, lets the name
                // through; any other task returns null.
                String task = contentJson.getString("task");
                isSendMsgAction = "public.sms".equals(task);
            } catch (Exception e) {
                Logger.error(TAG, "Extract contact name exception " + e);
                return null;
            }
            if (isSendMsgAction) {
                return contactName;
            } else {
                return null;
            }
        } else if (SdkConfig.getProjectName().equals("lite")) {
            JSONObject clientActionJson;
            String contactName;
            boolean isSendMsg;
            try {
                JSONObject semanticResultJson = new JSONObject(semanticJsonStr);
                clientActionJson =
                        semanticResultJson.getJSONObject("clientAction");
                JSONObject extrasJson =
                        clientActionJson
                                .getJSONObject("extras");
                String pinyinName = extrasJson.getString("name");
                final String CMD_SEPERATOR = "::";
                int index = pinyinName.indexOf(CMD_SEPERATOR);
                // Same "::" split as in replaceContactName: "Tom::tom" gives "Tom".
                contactName = pinyinName.substring(0, index);

                String action = clientActionJson.getString("action");
                // Compared with the same literal the static block assigns to SMS_ACTION for lite.
                isSendMsg = action.equals("com.torsazo.semantic.action.SMS.SEND");
            } catch (JSONException e) {
                Logger.error(TAG, "JSON Exception:", e);
                return null;
            }
            if (isSendMsg) {
                return contactName;
            } else {
                return null;
            }
        }
        return null;
    }
}
