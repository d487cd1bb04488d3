package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Answer type "list_play_one".
 */
public class PlayListData extends ParamsAnswer<PlayListData.PlayListItem>{
    @RestrictTo
    PlayListData(JsonObject dataJson) {
        super("list_play_one", dataJson);
    }

    @RestrictTo
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<PlayListItem>>(){}.b();
    }

    /**
     * Every entry is accepted; there are no per-entry checks.
     */
    @RestrictTo
    @Override
    protected void handleEntry(PlayListItem entry) {

    }

    public static class PlayListItem {

    }
}
