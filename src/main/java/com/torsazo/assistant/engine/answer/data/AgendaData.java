/*
 * Parses an answer tagged "agenda_one" whose params Gson reads as a DetailsData of AgendaNote
 * entries. handleEntry checks one entry at a time and throws AssistantException when its note is
 * missing, so an agenda item without text fails the whole parse instead of reaching the caller.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class AgendaData extends ParamsAnswer<AgendaData.AgendaNote> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    AgendaData(JsonObject dataJson) {
        super("agenda_one", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<AgendaNote>>(){}.getType();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(AgendaNote entry) {
        // Strings.isNullOrEmpty treats both an absent "note" key (field left null) and "" as
        // missing.
        if (Strings.isNullOrEmpty(entry.getNote())) {
            throw new AssistantException("no [note]");
        }
    }

    public static class AgendaNote {
        @SerializedName("note") private String note;

        public String getNote() {
            return note;
        }
    }
}
