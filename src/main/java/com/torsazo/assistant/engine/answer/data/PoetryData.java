/*
 * Parses an answer tagged "poetry_one" directly into PoetryParams, a DetailsData with Void entries
 * that adds one url field. handleParams throws AssistantException when the params are null or the
 * url is missing, so an accepted answer has an image url.
 */
package com.torsazo.assistant.engine.answer.data;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.lang.reflect.Type;

public class PoetryData extends OnlineAnswer.ClientData<Void, PoetryData.PoetryParams> {

    public PoetryData(JsonObject dataJson) {
        super("poetry_one", dataJson);
    }

    @Override
    protected Type getParamsType() {
        return PoetryParams.class;
    }

    @Override
    protected void handleParams(PoetryParams params) {
        if (params == null) {
            throw new AssistantException("failed to parse [params]");
        }

        // TextUtils.isEmpty is true for both null and "", so an absent key and an empty value fail
        // alike.
        if (TextUtils.isEmpty(params.url)) {
            throw new AssistantException("failed to get image url'");
        }
    }

    public static class PoetryParams extends DetailsData<Void> {
        /**
         * Public field filled by Gson from "url".
         */
        @SerializedName("url") public String url;
    }
}
