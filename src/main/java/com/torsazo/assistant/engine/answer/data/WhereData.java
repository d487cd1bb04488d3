/*
 * Parses an answer tagged "where_one" straight into WhereQuery, a DetailsData with Void entries
 * plus an address and an image URL. handleParams throws AssistantException for null params, then
 * for an empty address, then for an empty image URL, reporting only the first failure.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.lang.reflect.Type;

public class WhereData extends OnlineAnswer.ClientData<Void, WhereData.WhereQuery> {
    public WhereData(JsonObject dataJson) {
        super("where_one", dataJson);
    }

    @Override
    protected Type getParamsType() {
        // WhereQuery is not generic, so its Class object is the Gson type.
        return WhereQuery.class;
    }

    @Override
    protected void handleParams(WhereQuery params) {
        if (params == null) {
            throw new AssistantException("failed to query");
        }
        // Address is checked before the image URL; Strings.isNullOrEmpty rejects both null and "".
        if (Strings.isNullOrEmpty(params.getAddress())) {
            throw new AssistantException("Address can't be null");
        }
        if (Strings.isNullOrEmpty(params.getImageUrl())) {
            throw new AssistantException("Image Url can't be null");
        }
    }

    /**
     * With Void entries, the only data this answer carries are the two fields below.
     */
    public static class WhereQuery extends DetailsData<Void> {
        @SerializedName("address") private String address;
        @SerializedName("imageUrl") private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAddress() { return address; }
    }
}
