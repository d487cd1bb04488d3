package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;
import com.torsazo.assistant.engine.answer.data.model.TextContent;

import java.lang.reflect.Type;

/**
 * Define a {@link BaikeData} object which holds more detailed baike data.
 */
public class BaikeData extends ClientData<BaikeData.KeyValue, BaikeData.BaikeParams> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    BaikeData(JsonObject jsonObject) {
        super("baike_one", jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void parseExtras(JsonObject result) {
        // When present, "namecard" becomes "details" and "linkUrl" becomes "searchResultUrl",
        // replacing existing members of those names; getText returns the latter, so the URL check
        // in handleParams passes when either key holds a non-empty string.
        JsonElement searchResult = result.remove("namecard");
        if (searchResult != null) {
            result.add("details", searchResult);
        }
        JsonElement linkUrl = result.remove("linkUrl");
        if (linkUrl != null) {
            result.add("searchResultUrl", linkUrl);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Type getParamsType() {
        return BaikeParams.class;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleParams(BaikeParams params) {
        if (params == null) {
            throw new AssistantException("failed to parse [params]");
        }

        // nameZh, introduction and the URL are required; backgroundUrl and the details entries are
        // not checked here. A missing nameZh is reported as title.
        if (Strings.isNullOrEmpty(params.getNameZh())) {
            throw new AssistantException("no [title]");
        }

        if (Strings.isNullOrEmpty(params.getIntroduction())) {
            throw new AssistantException("no [introduction]");
        }

        if (Strings.isNullOrEmpty(params.getText())) {
            throw new AssistantException("no [webPageUrl]");
        }
    }

    public static class KeyValue {

        @SerializedName("key") public String key;
        @SerializedName("value") public String value;

    }

    /**
     * The object of "params" entry.
     */
    public static class BaikeParams extends DetailsData<KeyValue> implements TextContent {
        /**
         * Chinese name of the keyword.
         */
        @SerializedName("nameZh") private String nameZh;

        /**
         * Introduction of the keyword.
         */
        @SerializedName("introduction") private String introduction;

        /**
         * Background image url of the keyword.
         */
        @SerializedName("backgroundUrl") private String backgroundUrl;

        public String getNameZh() {
            return nameZh;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }
    }
}
