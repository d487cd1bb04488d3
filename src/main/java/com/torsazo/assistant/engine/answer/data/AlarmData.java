/*
 * Validates the "alarm_one" answer. Params are read as a DetailsData of AlarmParams through the
 * TypeToken in getParamsType. handleEntry rejects an entry whose repeatDays holds anything other
 * than commas and the digits 1 to 7.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class AlarmData extends ParamsAnswer<AlarmData.AlarmParams> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    AlarmData(JsonObject jsonObject) {
        super("alarm_one", jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Type getParamsType() {
        return new TypeToken<DetailsData<AlarmParams>>() {}.getType();
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleEntry(AlarmParams data) {
        // A null or empty repeatDays skips the check; "1,3,5" passes, while "1,8" or "1 3" throws.
        if (!Strings.isNullOrEmpty(data.repeatDays) && !data.repeatDays.matches("[,1234567]+")) {
            throw new AssistantException("unknown repeat days [" + data.repeatDays + "]");
        }
    }

    public static class AlarmParams {
        /** Comma separated string of numbers. */
        @SerializedName("repeatDays") private String repeatDays;
    }
}
