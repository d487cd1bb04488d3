/*
 * Binds the "cinema_one" answer to CinemaItem entries, which reuse PoiData.PoiItem. handleEntry
 * first runs the inherited entry check, then requires a non-empty title and id.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class CinemaData extends ParamsAnswer<CinemaData.CinemaItem> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    CinemaData(JsonObject jsonObject) {
        super("cinema_one", jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Type getParamsType() {
        return new TypeToken<DetailsData<CinemaItem>>() {}.getType();
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleEntry(CinemaItem item) {
        // The parent check runs first, so its failures are reported before the title and id checks
        // here.
        super.handleEntry(item);

        if (Strings.isNullOrEmpty(item.getTitle())) {
            throw new AssistantException("no [title]");
        }

        // An entry with a title but an empty id still fails, with "no [Id]".
        if (Strings.isNullOrEmpty(item.getId())) {
            throw new AssistantException("no [Id]");
        }

    }

    /**
     * Reads the "id" key through PoiItem's own field, which getId returns.
     */
    public static class CinemaItem extends PoiData.PoiItem {
    }
}
