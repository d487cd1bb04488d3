/*
 * Builds the "beauty_two" answer, whose params are parsed as a DetailsData of BeautyItem; the
 * anonymous TypeToken subclass keeps that generic element type for Gson.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class BeautyData extends ParamsAnswer<BeautyData.BeautyItem> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    BeautyData(JsonObject jsonObject) {
        super("beauty_two", jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Type getParamsType() {
        return new TypeToken<DetailsData<BeautyItem>>() {}.getType();
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleEntry(BeautyItem item) {
        // An item is accepted only when "nameZh", its one field, is a non-empty string; null or ""
        // throws "no [title]".
        if (Strings.isNullOrEmpty(item.getNameZh())) {
            throw new AssistantException("no [title]");
        }
    }

    public static class BeautyItem {
        @SerializedName("nameZh") private String nameZh;

        public String getNameZh() {
            return nameZh;
        }
    }
}
