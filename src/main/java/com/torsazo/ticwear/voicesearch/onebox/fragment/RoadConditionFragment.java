/*
 * Shows the road condition held in the activity's current result. It renders a "city location"
 * line, an evaluation coloured by roadStatus, and a description reformatted into label and value
 * blocks. A send-to-phone button appears only when the info has text. The layout's content view
 * serves as the padding view, and shared transitions are turned off.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.RoadConditionAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class RoadConditionFragment extends BoxDetailFragment<Void> {
    @Override
    public void onContentInflated(View rootView) {
        super.onContentInflated(rootView);

        final OneboxActivity activity = (OneboxActivity) getActivity();
        // The cast requires the activity's current result to be a RoadConditionAnswer.
        RoadConditionAnswer answer = (RoadConditionAnswer) activity.getResultItem();
        final RoadConditionAnswer.RoadConditionInfo info = answer.params;
        TextView location = (TextView) rootView.findViewById(R.id.box_name);
        TextView condition = (TextView) rootView.findViewById(R.id.box_condition);
        TextView brief = (TextView) rootView.findViewById(R.id.box_brief);
        LinearLayout sendToPhone = (LinearLayout) rootView.findViewById(R.id.send_to_phone);

        VoiceSearchUtils.setBoxButton(sendToPhone, R.drawable.ic_open_phone, R.string.watch_in_phone);
        if (TextUtils.isEmpty(info.getText())) {
            sendToPhone.setVisibility(View.GONE);
        }
        bindClick(sendToPhone, v -> RoadConditionFragment.this.sendToPhone(info, v));
        // City and location are joined by a single space.
        location.setText(String.format("%s %s", info.city, info.location));
        condition.setText(info.evaluation);
        condition.setTextColor(colorForLevel(info.roadStatus));
        brief.setText(formatBrief(info.description));
    }

    private void sendToPhone(RoadConditionAnswer.RoadConditionInfo info, View ignore) {
        tracker.trackClick("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), info);
    }

    // Entries are separated by full-width semicolons, label and value by a full-width colon.
    private CharSequence formatBrief(String brief) {
        // For "A：1；B：2", each item splits into a label and a value. The label "A\n" gets the
        // translucent colour at 13dp, then "1" follows unstyled, and a "\n\n" spacer is shrunk to
        // 4dp to leave a small gap.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String[] items = brief.split("；");
        for (int i = 0; i < items.length; i++) {
            String[] strings = items[i].split("：");
            // An item with no colon, or with more than one (for example "A：1：2" splits into 3
            // parts), is appended whole with a newline and no styling.
            if (strings.length != 2) {
                builder.append(items[i]).append("\n");
            } else {
                int start = builder.length();
                builder.append(strings[0]).append("\n");
                int end = builder.length();
                // The span covers the label and its newline. INCLUSIVE_EXCLUSIVE means text
                // inserted later at the end is not styled.
                builder.setSpan(new ForegroundColorSpan(0x80ffffff), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The true argument makes 13 a size in dp rather than in pixels.
                builder.setSpan(new AbsoluteSizeSpan(13, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(strings[1]);
                start = builder.length();
                builder.append("\n\n");
                end = builder.length();
                builder.setSpan(new AbsoluteSizeSpan(4, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Levels "3", "2" and "1" each map to their own opaque colour. A null, empty or any other
     * level gets the translucent default that formatBrief also uses for labels.
     */
    private int colorForLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return 0x80ffffff;
        }
        switch (level) {
            case "3":
                return 0xffea361f;
            case "2":
                return 0xfff8c10e;
            case "1":
                return 0xff56c84b;
            default:
                return 0x80ffffff;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_road_condition;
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
