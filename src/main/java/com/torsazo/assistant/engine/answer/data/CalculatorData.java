/*
 * Binds the "calculator_one" answer to CalculatorParams. getParamsType names it as a plain class
 * because it carries no entry type (Void). handleParams rejects a null params object, or one whose
 * "expression" or "result" string is null or empty.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;

import java.lang.reflect.Type;

/**
 * Define a {@link CalculatorData} object which holds more calculator data.
 */
public class CalculatorData extends ClientData<Void, CalculatorData.CalculatorParams> {

    /**
     * Public, so it can be built outside this package without going through the factory.
     */
    public CalculatorData(JsonObject result) {
        super("calculator_one", result);
    }

    @Override
    protected Type getParamsType() {
        return CalculatorParams.class;
    }

    @Override
    protected void handleParams(CalculatorParams params) {
        if (params == null) {
            throw new AssistantException("failed to query");
        } else {
            // The expression is checked before the result, so params missing both report "Expr
            // can't be null".
            if (Strings.isNullOrEmpty(params.expression)) {
                throw new AssistantException("Expr can't be null");
            }
            if (Strings.isNullOrEmpty(params.result)) {
                throw new AssistantException("Result can't be null");
            }
        }
    }

    public static class CalculatorParams extends DetailsData<Void> {

        @SerializedName("expression") private String expression;
        @SerializedName("result") private String result;

    }
}
