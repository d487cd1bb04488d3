/*
 * Parses an answer tagged "lottery_one" into a DetailsData of LotteryInfo entries. handleEntry
 * requires a name and a numbers string on an entry and throws AssistantException otherwise. The
 * prize, average and term fields are optional and are passed on as the raw strings Gson read, with
 * no parsing or range checks.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

public class LotteryData extends ParamsAnswer<LotteryData.LotteryInfo> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    LotteryData(JsonObject dataJson) {
        super("lottery_one", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<LotteryInfo>>(){}.getType();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(LotteryInfo entry) {
        // Name is checked before numbers, so an entry missing both reports only "no [name]".
        if (Strings.isNullOrEmpty(entry.getName())) {
            throw new AssistantException("no [name]");
        }
        if (Strings.isNullOrEmpty(entry.getNumbers())) {
            throw new AssistantException("no [numbers]");
        }
    }

    public static class LotteryInfo {
        // Name is required
        @SerializedName("name") private String name;
        /**
         * Kept as a string, not a number, so any format the server sends, including an empty
         * value, passes through unchanged.
         */
        @SerializedName("topPrizeNum") private String topPrizeNum;
        @SerializedName("topPrizeAvg") private String topPrizeAvg;
        @SerializedName("term") private String term;
        /**
         * One string holds the whole draw; the check only requires it to be non-empty and does not
         * look at its format.
         */
        @SerializedName("numbers") private String numbers;

        public String getName() {
            return name;
        }

        public String getTopPrizeNum() {
            return topPrizeNum;
        }

        public String getTopPrizeAvg() {
            return topPrizeAvg;
        }

        public String getTerm() {
            return term;
        }

        public String getNumbers() {
            return numbers;
        }
    }
}
