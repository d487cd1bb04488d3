/*
 * Holds five fitness fields read from the extras as strings. Of these, only type is required by
 * validate.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class FitnessAction extends OnlineAnswer.ClientAction {
    private String param;
    private String targetValue;
    private String targetType;
    private String action;
    private String type;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public FitnessAction() {
        super("com.torsazo.semantic.FITNESS");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(JsonObject extrasObject) {
        // Every key is read through getOptionalPart without a has() check. All values, including
        // target_value, are kept as strings with no numeric parsing.
        param = getOptionalPart(extrasObject, "param");
        targetValue = getOptionalPart(extrasObject, "target_value");
        targetType = getOptionalPart(extrasObject, "target_type");
        action = getOptionalPart(extrasObject, "action");
        type = getOptionalPart(extrasObject, "type");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void validate() {
        // An empty string counts as missing, the same as null. No other field is checked, so the
        // other four may be unset after a successful validate.
        if (Strings.isNullOrEmpty(type)) {
            throw new AssistantException("no fitness [type]");
        }
    }

    public String getParam() {
        return param;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }
}
