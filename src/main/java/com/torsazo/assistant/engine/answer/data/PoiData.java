/*
 * Parses point-of-interest answers into a DetailsData of PoiItem entries, tagged "poi_one" by
 * default or with a caller-given answer type. The constructor also reads an optional top-level
 * "background" string. handleEntry requires a title and an address on an entry. PoiItem converts
 * its score string to a float and its endPoint string to a GeoPoint when asked.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.GeoPoint;
import com.torsazo.assistant.engine.answer.data.model.TextContent;

import java.lang.reflect.Type;

public class PoiData extends ParamsAnswer<PoiData.PoiItem> {
    /**
     * Stays null unless the answer JSON has a "background" key.
     */
    private String background;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    PoiData(JsonObject dataJson) {
        // Delegates with the default tag, so both constructors share the background reading below.
        this("poi_one", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    PoiData(String answerType, JsonObject dataJson) {
        super(answerType, dataJson);

        // Only read when the key exists, so a missing key leaves background null instead of
        // throwing.
        if (dataJson.has("background")) {
            background = dataJson.get("background").getAsString();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<PoiItem>>(){}.getType();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(PoiItem entry) {
        // Title is checked before address, so an entry lacking both reports only "no [title]".
        if (Strings.isNullOrEmpty(entry.getTitle())) {
            throw new AssistantException("no [title]");
        }
        // Address is required
        if (Strings.isNullOrEmpty(entry.getAddress())) {
            throw new AssistantException("no [address]");
        }
    }


    public String getBackground() {
        return background;
    }

    public static class PoiItem implements TextContent {
        @SerializedName("title") private String title;
        @SerializedName("phone") private String phone;
        @SerializedName("tag") private String tag;
        @SerializedName("score") private String score;
        @SerializedName("address") private String address;
        @SerializedName("distance") private String distance;
        /**
         * Kept as the raw string; getEndPoint parses it again on every call.
         */
        @SerializedName("endPoint") private String endPoint;
        @SerializedName("imgUrl") private String imgUrl;
        @SerializedName("price") private String price;
        @SerializedName("linkUrl") private String linkUrl;
        @SerializedName("businessHours") private String businessHours;
        @SerializedName("id") private String id;

        public String getTitle() {
            return title;
        }

        public String getPhone() {
            return phone;
        }

        public String getTag() {
            return tag;
        }

        public String getBusinessHours() {
            return businessHours;
        }

        /**
         * Returns 0 when the score cannot be read. A null score makes Float.parseFloat throw
         * NullPointerException, and bad text such as "4,5" makes it throw NumberFormatException.
         * Both are caught, while "4.5" gives 4.5f.
         */
        public float getScore() {
            float s = 0;
            try {
                s = Float.parseFloat(this.score);
            } catch (NumberFormatException | NullPointerException e) {
                //It should be '0f' for nothing
            }
            return s;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPrice() {
            return price;
        }

        @Override
        public String getText() {
            return linkUrl;
        }

        /**
         * Builds a new GeoPoint from the stored string on each call; what a null or malformed
         * string yields depends on GeoPoint.parse.
         */
        public GeoPoint getEndPoint() {
            return GeoPoint.parse(endPoint);
        }

        public String getId() {
            return id;
        }

    }
}
