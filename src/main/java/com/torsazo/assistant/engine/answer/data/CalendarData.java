/*
 * Binds the "calendar_one" answer to CalendarParams and requires the month, day, week and lunar
 * strings, plus a nested detail object with a Chinese era and a fit value. getParamsType returns
 * the plain class because the params carry no entry list (Void). handleParams checks the fields in
 * a fixed order and throws AssistantException at the first gap.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;

import java.lang.reflect.Type;

/**
 * Define a {@link CalendarData} object which holds more detailed calendar data.
 */
public class CalendarData extends ClientData<Void, CalendarData.CalendarParams> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    CalendarData(JsonObject jsonObject) {
        super("calendar_one", jsonObject);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Type getParamsType() {

        return CalendarParams.class;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleParams(CalendarParams params) {

        // Check CalendarParams
        if (Strings.isNullOrEmpty(params.getMonth())) {
            // Checks stop at the first failure, so a response lacking both month and lunar reports
            // only "no [month]".
            throw new AssistantException("no [month]");
        }
        if (Strings.isNullOrEmpty(params.getDay())) {
            throw new AssistantException("no [day]");
        }
        if (Strings.isNullOrEmpty(params.getWeek())) {
            throw new AssistantException("no [week]");
        }
        if (Strings.isNullOrEmpty(params.getLunar())) {
            throw new AssistantException("no [lunar]");
        }

        // Check CalendarParams.detail
        if (params.getDetail() == null) {
            // The detail object must be present before its fields are read, so this null check
            // comes ahead of the era and fit checks.
            throw new AssistantException("no [detail]");
        }
        if (Strings.isNullOrEmpty(params.getDetail().getChineseEra())) {
            throw new AssistantException("no [Chinese Era]");
        }
        // This reads detail's own "fit"; the top-level fit, unfit and yellowDate strings are not
        // checked and may be null.
        if (Strings.isNullOrEmpty(params.getDetail().getFit())) {
            throw new AssistantException("no [fit]");
        }
    }

    public static class CalendarParams extends DetailsData<Void> {
        @SerializedName("month") private String month;
        @SerializedName("day") private String day;
        @SerializedName("week") private String week;
        @SerializedName("lunar") private String lunar;
        /**
         * Nested "detail" object; its absence alone fails handleParams with "no [detail]".
         */
        @SerializedName("detail") private CalendarDetail detail;
        @SerializedName("yellowDate") private String yellowDate;
        @SerializedName("fit") private String fit;
        @SerializedName("unfit") private String unfit;

        public String getFit() {
            return fit;
        }

        public String getWeek() {
            return week;
        }

        public String getMonth() {
            return month;
        }

        public CalendarDetail getDetail() {
            return detail;
        }

        public String getUnfit() {
            return unfit;
        }

        public String getDay() {
            return day;
        }

        public String getLunar() {
            return lunar;
        }

        public String getYellowDate() {
            return yellowDate;
        }

        public static class CalendarDetail {
            /**
             * Primitive ints stay 0 when their key is absent, and nothing here checks them, so a
             * missing solar date reads as 0/0/0 instead of failing.
             */
            @SerializedName("solarMonth") private int solarMonth;
            @SerializedName("solarYear") private int solarYear;
            @SerializedName("solarDay") private int solarDay;
            @SerializedName("fit") private String fit;
            @SerializedName("chineseEra") private String chineseEra;

            public int getSolarMonth() {
                return solarMonth;
            }

            public int getSolarYear() {
                return solarYear;
            }

            public int getSolarDay() {
                return solarDay;
            }

            public String getFit() {
                return fit;
            }

            public String getChineseEra() {
                return chineseEra;
            }
        }
    }

}
