/*
 * Shows a city's driving restrictions: a title and a large brief of the highlighted day's tail
 * numbers, the restriction time and area, a row of per-day summaries and a weather button.
 * onContentInflated reads the full answer from the OneboxActivity result item rather than from
 * entry. It finds the first highlighted day and builds the title and brief from it with buildTitle
 * and buildBrief. It fills the summary row through addSummaryItems, which uses formatSummary for
 * each day.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.TrafficRestrictAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

/**
 * Traffic restriction view.
 */
public class TrafficRestrictFragment extends BoxDetailFragment<TrafficRestrictAnswer.RestrictItem> {
    /**
     * Pixel text size for the summary cells, read in onContentInflated before addSummaryItems uses
     * it.
     */
    private int subTextSize;

    @SuppressLint("SetTextI18n")
    @Override
    public void onContentInflated(View view) {
        super.onContentInflated(view);
        Resources res = getResources();
        subTextSize = res.getDimensionPixelOffset(R.dimen.box_sub_text_size);

        TextView nameView = (TextView) view.findViewById(R.id.box_name);
        TextView summaryView = (TextView) view.findViewById(R.id.box_summary);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        TextView briefView = (TextView) view.findViewById(R.id.box_brief);

        LinearLayout weatherLayout = (LinearLayout) view.findViewById(R.id.weather);
        VoiceSearchUtils.setBoxButton(weatherLayout,
                R.drawable.ic_wb_sunny, R.string.search_weather);

        OneboxActivity activity = (OneboxActivity) getActivity();
        // The host's result item must be a TrafficRestrictAnswer for this cast to succeed.
        TrafficRestrictAnswer answer = (TrafficRestrictAnswer) activity.getResultItem();
        final TrafficRestrictAnswer.RestrictParams params = answer.params;
        TrafficRestrictAnswer.RestrictItem[] items = params.getDetails();

        bindClick(weatherLayout, (v) -> {
            onWeatherClick(params, v);
        });

        // Only the first highlighted item is used; when none is highlighted it stays null, and
        // both buildTitle and buildBrief handle that case.
        TrafficRestrictAnswer.RestrictItem highItem = null;
        for (int i = 0; i < items.length; i++) {
            if (items[i].isHighLight()) {
                highItem = items[i];
                break;
            }
        }
        nameView.setText(buildTitle(params, highItem));
        summaryView.setText(buildBrief(highItem));
        // The restriction time and area are shown on two separate lines.
        briefView.setText(params.getRestrictTime() + "\n" + params.getRestrictArea());
        addSummaryItems(container, items);
    }

    private void onWeatherClick(TrafficRestrictAnswer.RestrictParams params, View v) {
        EventTracker.trackEvent("weather", getPageName());
        VoiceSearchUtils.startWeatherQuery(params.getCity());
    }

    private void addSummaryItems(LinearLayout layout, TrafficRestrictAnswer.RestrictItem[] items) {
        int count = 0;
        for (int i = 0; i < items.length; i++) {
            String text = formatSummary(items[i]);
            TextView textView = new TextView(getActivity());
            textView.setLineSpacing(4, 1.2f);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
            // Summary cells use a fixed opaque grey for their text.
            textView.setTextColor(0xffa9a9a9);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);

            // A width of zero with weight 1 makes every cell share the row width equally.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            layout.addView(textView, params);
            count++;
        }

        // Blank cells fill the row up to four columns so a short week keeps each column a quarter
        // wide; two items get two blanks, while five items get none and each takes a fifth.
        while (count < 4) {
            TextView textView = new TextView(getActivity());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
            textView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            layout.addView(textView, params);
            count++;
        }
    }

    private String formatSummary(TrafficRestrictAnswer.RestrictItem item) {
        StringBuilder sb = new StringBuilder(item.getWeekday());
        sb.append("\n");
        // The tail number string is trimmed before use; when it is empty, the day's description is
        // shown under the weekday instead.
        String tailNumber = item.getTailNumber().trim();
        if (TextUtils.isEmpty(tailNumber)) {
            sb.append(item.getRestrictDesc());
            return sb.toString();
        }
        String[] numbers = tailNumber.split(",");
        // append marks where the numbers begin, so the separator goes only between numbers; for
        // weekday W and tail number "1,,6" the result is "W\n1 / 6", because the blank piece is
        // skipped.
        int append = sb.length();

        for (int i = 0; i < numbers.length; i++) {
            if (!TextUtils.isEmpty(numbers[i].trim())) {
                if (sb.length() > append) {
                    sb.append(" / ");
                }
                sb.append(numbers[i]);
            }
        }

        return sb.toString();
    }

    private CharSequence buildBrief(TrafficRestrictAnswer.RestrictItem item) {
        // With no highlighted day, the brief is the fixed no-restriction text.
        if (item == null) {
            return getString(R.string.traffic_res_empty);
        }

        String tailNumber = item.getTailNumber().trim();
        String[] numbers = tailNumber.split(",");
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (TextUtils.isEmpty(tailNumber)) {
            sb.append(item.getRestrictDesc());
            // A description with no tail numbers is shown entirely at 28dp, since the size flag is
            // true.
            sb.setSpan(new AbsoluteSizeSpan(28, true), 0, sb.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return sb;
        }

        for (int i = 0; i < numbers.length; i++) {
            String number = numbers[i].trim();
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            int start = sb.length();
            // The separator is added only before the second and later numbers, so a single number
            // appears alone.
            if (start > 0) {
                // A divides sign (U+2223) with a space on each side separates the numbers.
                sb.append(" \u2223 ");
                // For "1" then "6" the text is "1 ∣ 6": the grey colour and 34dp size cover the
                // three separator characters, while the 0.3 horizontal scale covers only the
                // middle sign, leaving the spaces at full width.
                sb.setSpan(new ForegroundColorSpan(0xff444444), start, sb.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(34, true);
                ScaleXSpan scaleXSpan = new ScaleXSpan(0.3f);
                sb.setSpan(textSizeSpan, start, sb.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(scaleXSpan, start + 1, sb.length() - 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            sb.append(number);
        }
        return sb;
    }

    private String buildTitle(TrafficRestrictAnswer.RestrictParams params,
            TrafficRestrictAnswer.RestrictItem highlightItem) {
        String title;
        // No highlighted restriction
        if (highlightItem == null) {
            // With no highlighted day, the title uses only the city name.
            title = getString(R.string.traffic_res_empty_title, params.getCity());
        } else {
            // City, date and weekday
            title = getString(R.string.traffic_res_title, params.getCity(),
                    highlightItem.getDateDesc(), highlightItem.getWeekday());
        }
        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_traffic_restrict;
    }

    @Override
    protected int getPaddingViewId() {
        // Names the view that the base class uses for padding on this screen.
        return R.id.box_detail_content_layout;
    }

    @Override
    public boolean isSharedTransition() {
        // This screen opts out of the shared transition that other detail screens may use.
        return false;
    }
}
