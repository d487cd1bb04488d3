/*
 * Parses an answer tagged "eav_one" straight into EavParams, a DetailsData with Void entries, and
 * accepts whatever params Gson produces, because handleParams checks nothing.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.lang.reflect.Type;

public class EavData extends OnlineAnswer.ClientData<Void, EavData.EavParams> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public EavData(JsonObject dataJson) {
        super("eav_one", dataJson);
    }

    @Override
    protected Type getParamsType() {
        return EavParams.class;
    }

    /**
     * The empty body means no params value, null included, is rejected here.
     */
    @Override
    protected void handleParams(EavParams params) {
    }

    public static class EavParams extends DetailsData<Void> {
    }
}
