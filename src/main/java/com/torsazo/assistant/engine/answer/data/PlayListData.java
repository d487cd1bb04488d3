/*
 * Parses an answer tagged "list_play_one" into a DetailsData of PlayListItem entries. PlayListItem
 * maps no keys and handleEntry checks nothing, so no entry is rejected here.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PlayListData extends ParamsAnswer<PlayListData.PlayListItem>{
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    PlayListData(JsonObject dataJson) {
        super("list_play_one", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<PlayListItem>>(){}.getType();
    }

    /**
     * Empty body: an entry is never rejected by this method.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(PlayListItem entry) {

    }

    /**
     * Has no mapped fields, so Gson discards whatever keys an entry's JSON carries.
     */
    public static class PlayListItem {

    }
}
