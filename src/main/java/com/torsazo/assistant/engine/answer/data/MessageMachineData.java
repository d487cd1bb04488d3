/*
 * Parses an answer tagged "message_machine_one" whose entries are typed as Object, so Gson turns
 * each entry into generic maps, lists or primitives, and this class adds no per-entry check of its
 * own.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessageMachineData extends ParamsAnswer<Object> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    MessageMachineData(JsonObject dataJson) {
        super("message_machine_one", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<Object>>() {}.getType();
    }
}
