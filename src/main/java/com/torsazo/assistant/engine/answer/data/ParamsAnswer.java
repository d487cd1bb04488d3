/*
 * Shared base for answers whose params are a plain DetailsData of Entry. handleParams rejects null
 * params and passes the rest to validateEntries, so a subclass supplies its name, Gson type and
 * any per-entry check.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
abstract class ParamsAnswer<Entry> extends OnlineAnswer.ClientData<Entry, DetailsData<Entry>> {
    ParamsAnswer(String name, JsonObject dataJson) {
        super(name, dataJson);
    }

    @Override
    protected void handleParams(DetailsData<Entry> params) {
        // Null params are reported as a parse failure rather than passed on to validateEntries.
        if (params == null) {
            throw new AssistantException("failed to parse [params]");
        }
        validateEntries(params);
    }
}
