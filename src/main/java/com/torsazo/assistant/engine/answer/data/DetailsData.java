package com.torsazo.assistant.engine.answer.data;

import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.answer.data.model.TextContent;

/**
 * Define a {@link DetailsData} object which holds more detailed data.
 */
public class DetailsData<Entry> implements TextContent {

    @SerializedName("details") private Entry[] details;
    @SerializedName("searchResultUrl") private String searchResultUrl;

    public Entry[] getDetails() {
        return details;
    }

    /**
     * Returns searchResultUrl, null when the key is absent; BaikeData.parseExtras copies "linkUrl"
     * into this key.
     */
    @Override
    public String getText() {
        return searchResultUrl;
    }
}
