/*
 * Turns a recognized action code and its JSON action text into a SemanticResolver. createAction
 * branches on the code, and for CALL_NUM and VOICE_ACTIONS it first parses the JSON to decide
 * whether and how to build a resolver. Each private create helper then returns the class from the
 * lite package when SdkConfig.getSdkEdition() equals "lite", and the query class otherwise. The
 * result can be null: for GARBAGE, for rejected numbers and for JSON that fails to parse. A code
 * with no case throws.
 */
package com.torsazo.speech.offline.semantic;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.offline.lookup.ContactManager;
import com.torsazo.speech.offline.recognizer.OfflineModelManager;
import com.torsazo.speech.offline.semantic.query.CallQuery;
import com.torsazo.speech.offline.semantic.query.ContactVoiceQuery;
import com.torsazo.speech.offline.semantic.query.OpenCloseAppQuery;
import com.torsazo.speech.offline.semantic.query.SmsQuery;
import com.torsazo.speech.offline.semantic.query.SystemOptionQuery;
import com.torsazo.speech.offline.semantic.query.SystemVoiceQuery;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

/**
 *
 * The dispatcher returns an instance of a semantic resolver for the matched action. The
 * lite or the full implementation is chosen by the SDK edition.
 *
 */

public class SemanticDispatcher {

    private static final String TAG = "c";

    /**
     * The action string must be JSON for CALL_NUM and VOICE_ACTIONS; the other cases pass it
     * through untouched.
     */
    public static SemanticResolver createAction(ActionCodeType actionCode, String action, String contactMode) {
        SemanticResolver resolver = null;
        switch(actionCode) {
            case CALL:
                resolver = createCallAction(actionCode, action, contactMode);
                break;
            case CALL_NUM:
                try {
                    JSONObject nums = JSONObject.parseObject(action);
                    // A number shorter than two characters is rejected. For example,
                    // {"PHONENUM":"7"} leaves the resolver null.
                    if (nums.getString("PHONENUM").length() >= 2) {
                        resolver = createCallAction(actionCode, action, contactMode);
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, e.toString());
                }
                break;
            case VOICE_ACTIONS:
                try {
                    JSONObject data = JSONObject.parseObject(action);
                    String dataValue = data.getString("DATA");
                    // The checks run in priority order: a compiled or page word first, then a
                    // contact match, then an all-digit string, and finally a generic contact
                    // resolver for any remaining text.
                    if (OfflineModelManager.getInstance().isCompiledWord(dataValue) ||
                            OfflineModelManager.getInstance().containsPageWord(dataValue)) {
                        resolver = createResponseAction(actionCode, dataValue, contactMode);
                    } else {
                        if (ContactManager.getInstance().search(dataValue).size() > 0) {
                            resolver = createVoiceActionsAction(actionCode, dataValue, contactMode);
                        } else if (dataValue.matches("[0-9]+")) {
                            // numbers of at least two digits are treated as calls
                            if (dataValue.length() >= 2 || ContactManager.getInstance().search(dataValue).size()>0) {
                                // Rewraps the digits in the same shape CALL_NUM uses, so "123"
                                // becomes {"PHONENUM":"123"}. The actionCode passed on stays
                                // VOICE_ACTIONS. A single digit such as "5" leaves the resolver
                                // null.
                                JSONObject j = new JSONObject();
                                j.put("PHONENUM", dataValue);
                                resolver = createCallAction(actionCode, j.toString(), contactMode);
                            }
                        } else {
                            // Non-numeric text with no contact match still gets a contact
                            // resolver, built from the bare DATA value.
                            resolver = createContactAction(actionCode, dataValue, contactMode);
                        }
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, e.toString());
                }
                break;
            case GARBAGE:
                // The resolver stays null.
                break;
            case APP:
                resolver = createAppAction(actionCode, action, contactMode);
                break;
            case SYSTEM_CMD:
                resolver =  createSystemCmdAction(actionCode, action, contactMode);
                break;
            case SMS:
                resolver = createSmsAction(actionCode, action, contactMode);
                break;
            default:
                // The message joins TAG and the text with no space between them.
                throw new RuntimeException(TAG + "Action code " + actionCode + " is not yet supported");
        }
        return resolver;
    }

    private static SemanticResolver createCallAction(ActionCodeType actionCode, String action, String contactMode) {
        SemanticResolver resolver = null;
        // The edition is read again on every call, so each helper follows whatever SdkConfig
        // reports at that moment.
        if (SdkConfig.getSdkEdition().equals("lite")) {
            resolver = new com.torsazo.speech.offline.semantic.lite.CallAction(actionCode, action, contactMode);
        } else {
            resolver = new CallQuery(actionCode, action, contactMode);
        }

        return resolver;
    }

    private static SemanticResolver createResponseAction(ActionCodeType actionCode, String action, String contactMode) {
        SemanticResolver resolver = null;
        if (SdkConfig.getSdkEdition().equals("lite")) {
            resolver = new com.torsazo.speech.offline.semantic.lite.VoiceResponseAction(actionCode, action, contactMode);
        } else {
            // Receives the extracted DATA value, not the original JSON.
            resolver = new SystemVoiceQuery(actionCode, action, contactMode);
        }

        return resolver;
    }

    private static SemanticResolver createVoiceActionsAction(ActionCodeType actionCode, String action, String contactMode) {
        SemanticResolver resolver = null;
        if (SdkConfig.getSdkEdition().equals("lite")) {
            resolver = new com.torsazo.speech.offline.semantic.lite.VoiceActionsAction(actionCode, action, contactMode);
        } else {
            // The full edition uses ContactVoiceQuery both here and in createContactAction, with a
            // different second argument in each.
            resolver = new ContactVoiceQuery(actionCode, action, contactMode);
        }

        return resolver;
    }

    private static SemanticResolver createContactAction(ActionCodeType actionCode, String action, String contactMode) {
        SemanticResolver resolver = null;
        if (SdkConfig.getSdkEdition().equals("lite")) {
            resolver = new com.torsazo.speech.offline.semantic.lite.ContactAction(actionCode, action, contactMode);
        } else {
            // The full contact resolver does not receive the action text: the query is the name.
            resolver = new ContactVoiceQuery(actionCode, contactMode, contactMode);
        }

        return resolver;
    }

    private static SemanticResolver createAppAction(ActionCodeType actionCode, String action, String contactMode) {
        SemanticResolver resolver = null;
        if (SdkConfig.getSdkEdition().equals("lite")) {
            resolver = new com.torsazo.speech.offline.semantic.lite.AppAction(actionCode, action, contactMode);
        } else {
            resolver = new OpenCloseAppQuery(actionCode, action, contactMode);
        }

        return resolver;
    }

    private static SemanticResolver createSystemCmdAction(ActionCodeType actionCode, String action, String contactMode) {
        SemanticResolver resolver = null;
        if (SdkConfig.getSdkEdition().equals("lite")) {
            resolver = new com.torsazo.speech.offline.semantic.lite.SystemCmdAction(actionCode, action, contactMode);
        } else {
            resolver = new SystemOptionQuery(actionCode, action, contactMode);
        }

        return resolver;
    }

    private static SemanticResolver createSmsAction(ActionCodeType actionCode, String action, String contactMode) {
        SemanticResolver resolver = null;
        if (SdkConfig.getSdkEdition().equals("lite")) {
            resolver = new com.torsazo.speech.offline.semantic.lite.SmsAction(actionCode, action, contactMode);
        } else {
            // The full SMS resolver takes an extra argument, passed here as an empty string.
            resolver = new SmsQuery(actionCode, action, contactMode, "");
        }

        return resolver;
    }
}
