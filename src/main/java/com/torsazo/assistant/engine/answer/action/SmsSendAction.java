/*
 * SMS send request built from extras: an optional single recipient name, an optional phone number
 * and the message content. validate then requires the content plus at least one way to address the
 * recipient.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

/**
 * Provide access to the send sms.
 *
 */
public class SmsSendAction extends OnlineAnswer.ClientAction {
    /**
     * constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    SmsSendAction() {
        super("com.torsazo.semantic.action.SMS.SEND");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(JsonObject extrasObject) {
        if (extrasObject.has("name")) {
            // Only one name is ever stored, wrapped in a one-element array.
            names = new String[1];
            names[0] = extractPart(extrasObject, "name");
        }

        if (extrasObject.has("phone_number")) {
            phoneNumber = extractPart(extrasObject, "phone_number");
        }

        // Unlike the two fields above, content is read without a has() check.
        content = extractPart(extrasObject, "content");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void validate() {
        // Either a name or a non-empty number is enough. For example, only phone_number 123 with
        // content hi passes, while content alone fails this first check.
        if ((names == null || names.length == 0) && Strings.isNullOrEmpty(phoneNumber)) {
            throw new AssistantException("no [names] or [number]");
        }

        if (Strings.isNullOrEmpty(content)) {
            throw new AssistantException("no [content] for sms send");
        }
    }

    public String[] getNames() {
        return names;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * content is public, while the name and number are private and read through getters.
     */
    public String content;
    private String[] names;
    private String phoneNumber;
}
