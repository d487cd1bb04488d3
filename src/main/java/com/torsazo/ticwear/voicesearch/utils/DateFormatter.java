package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the stream's time markers and the answer pages' day switches.
 */
public class DateFormatter {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** Today's dates show only the time; older ones the date and time. */
    public static String format(Context context, Date date) {
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (!DateUtils.isToday(date.getTime())) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
        }
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    /** Moves a yyyy-MM-dd date by the given days; an unreadable date is returned unchanged. */
    public static String addDays(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
