package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class CinemaData extends ParamsAnswer<CinemaData.CinemaItem> {

    @RestrictTo
    CinemaData(JsonObject jsonObject) {
        super("cinema_one", jsonObject);
    }

    @Override
    @RestrictTo
    protected Type getParamsType() {
        return new TypeToken<DetailsData<CinemaItem>>() {}.getType();
    }

    @Override
    @RestrictTo
    protected void validateEntry(CinemaItem item) {
        // Base PoiItem checks run first, then title and id.
        super.validateEntry(item);

        if (Strings.isNullOrEmpty(item.getTitle())) {
            throw new AssistantException("no [title]");
        }

        if (Strings.isNullOrEmpty(item.getId())) {
            throw new AssistantException("no [Id]");
        }

    }

    public static class CinemaItem extends PoiData.PoiItem {
        /**
         * Reads the "id" key into this class's own field; getId is overridden to return it, so the
         * id check uses this value.
         */
        @SerializedName("id") private String id2;

        @Override
        public String getId() {
            return id2;
        }
    }
}
