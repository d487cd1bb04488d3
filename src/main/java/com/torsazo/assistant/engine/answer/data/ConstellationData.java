/*
 * Binds the "constellation_one" answer, parsing params as a DetailsData of ConstellationItem
 * through an anonymous TypeToken that keeps the generic element type. It adds no field checks of
 * its own. handleEntry only delegates to the parent, so an item with every key missing is accepted
 * whenever the parent's check accepts it.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConstellationData extends ParamsAnswer<ConstellationData.ConstellationItem> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    ConstellationData(JsonObject jsonObject) {
        super("constellation_one", jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Type getParamsType() {
        return new TypeToken<DetailsData<ConstellationItem>>(){}.getType();
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleEntry(ConstellationItem item) {
        // Only the parent's entry check runs here, so no constellation field is required.
        super.handleEntry(item);
    }

    public static class ConstellationItem {
        /**
         * All values, including the lucky number and business index, stay strings and nothing
         * parses them; a luckyNumber of "7" is returned as the text "7".
         */
        @SerializedName("name") private String name;
        @SerializedName("englishName") private String englishName;
        /**
         * Start and end dates are kept as the raw strings from the response, with no date parsing
         * or range check.
         */
        @SerializedName("startDate") private String startDate;
        @SerializedName("endDate") private String endDate;
        @SerializedName("businessIndex") private String businessIndex;
        @SerializedName("healthFortuneContent") private String healthFortuneContent;
        @SerializedName("loveFortuneContent") private String loveFortuneContent;
        @SerializedName("luckyColor") private String luckyColor;
        @SerializedName("luckyNumber") private String luckyNumber;
        @SerializedName("overallFortuneContent") private String overallFortuneContent;
        @SerializedName("wealthFortuneContent") private String wealthFortuneContent;
        @SerializedName("workFortuneContent") private String workFortuneContent;

        /**
         * Each getter returns null when its key is absent from the entry.
         */
        public String getName() {
            return name;
        }

        public String getEnglishName() {
            return englishName;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getBusinessIndex() {
            return businessIndex;
        }

        public String getHealthFortuneContent() {
            return healthFortuneContent;
        }

        public String getLoveFortuneContent() {
            return loveFortuneContent;
        }

        public String getLuckyColor() {
            return luckyColor;
        }

        public String getLuckyNumber() {
            return luckyNumber;
        }

        public String getOverallFortuneContent() {
            return overallFortuneContent;
        }

        public String getWealthFortuneContent() {
            return wealthFortuneContent;
        }

        public String getWorkFortuneContent() {
            return workFortuneContent;
        }
    }
}
