/*
 * Renders the calendar answer card. When the content is inflated, it casts the hosting activity to
 * OneboxActivity and takes its CalendarData result item. The header gets a formatted solar date,
 * and the body gets the lunar date text, the fit text and the unfit text. formatDate builds the
 * header by setting a Calendar to the item's solar year, month and day. The card opts out of
 * shared-element transitions.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.CalendarData;
import com.torsazo.assistant.engine.answer.data.CalendarData.CalendarParams;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历
 */
public class CalendarFragment extends BoxDetailFragment<Void> {

    @Override
    public void onContentInflated(View contentView) {
        super.onContentInflated(contentView);
        OneboxActivity activity = (OneboxActivity)getActivity();
        TextView boxName = (TextView) contentView.findViewById(R.id.box_name);
        TextView labelLunar = (TextView) contentView.findViewById(R.id.box_lunar_label);
        TextView lunar = (TextView) contentView.findViewById(R.id.box_lunar);
        TextView labelFit = (TextView) contentView.findViewById(R.id.box_fit_label);
        TextView fit = (TextView) contentView.findViewById(R.id.box_fit);
        TextView labelUnFit = (TextView) contentView.findViewById(R.id.box_unfit_label);
        TextView unfit = (TextView) contentView.findViewById(R.id.box_unfit);
        // The result item must be a CalendarData; any other type throws ClassCastException here,
        // before any text is set.
        CalendarParams params  = ((CalendarData)activity.getResultItem()).params;

        boxName.setText(formatDate(params));
        lunar.setText(params.getYellowDate());
        fit.setText(params.getFit());
        unfit.setText(params.getUnfit());
    }

    private String formatDate(CalendarParams params) {
        // Calendar.getInstance starts at the current moment in the default time zone; set below
        // replaces only year, month and day, so the time-of-day fields stay as they were.
        Calendar calendar = Calendar.getInstance();
        CalendarParams.CalendarDetail calendarDetail = params.getDetail();
        // The data's month is 1-based but Calendar months are 0-based, so solar month 3 becomes
        // index 2, which is Calendar.MARCH.
        calendar.set(calendarDetail.getSolarYear(), calendarDetail.getSolarMonth() - 1,
                calendarDetail.getSolarDay());

        // The medium date style and the "EEEE" full weekday name both follow the default locale,
        // so the header is the localised date, one space, then the weekday name.
        DateFormat dateFormat= SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
        DateFormat dayFormat=new SimpleDateFormat("EEEE");
        return dateFormat.format(calendar.getTime()) + " " + dayFormat.format(calendar.getTime());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_calendar;
    }

    @Override
    protected int getPaddingViewId() {
        return R.id.box_detail_content_layout;
    }

    @Override
    public boolean isSharedTransition() {
        return false;
    }
}
