/*
 * Shows lottery draw results as list cards, each with a title, a top-prize subtitle and the drawn
 * numbers in two rows of circled labels. LotteryHolder caches its four text views. bindEntry
 * builds the subtitle from string resources, parses the numbers string into a main group and an
 * optional second group, and passes each group to bindNumbers. bindNumbers turns a group into one
 * spannable string covered by a single CircleLabelSpan, drawn with a fixed background color, white
 * text and a size taken from a dimension resource.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.LotteryData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.utils.CircleLabelSpan;

public class LotteryAdapter extends BoxAdapter<LotteryData.LotteryInfo> {

    public LotteryAdapter(Activity activity, LotteryData.LotteryInfo[] params) {
        super(activity, params);
    }

    @Override
    protected BoxAdapter<LotteryData.LotteryInfo>.ViewHolder createViewHolder(View view) {
        return new LotteryHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_lottery_list_item;
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        // Returns null, so lottery cards name no detail fragment class.
        return null;
    }

    private class LotteryHolder extends ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView redView;
        private TextView blueView;

        LotteryHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            subtitleView = view.findViewById(R.id.subtitle_view);
            redView = view.findViewById(R.id.red_view);
            blueView = view.findViewById(R.id.blue_view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindEntry(LotteryData.LotteryInfo item) {
            // Name and term are joined with no separator; the SetTextI18n suppression above allows
            // this concatenation.
            titleView.setText(item.getName() + item.getTerm());
            // subtitle
            String subtitle;
            // With no average prize, only the count of top prizes fills the top_prize format;
            // otherwise the count and the average both fill top_prizeAvg.
            if (TextUtils.isEmpty(item.getTopPrizeAvg())) {
                subtitle = activity.getString(R.string.top_prize, item.getTopPrizeNum());
            } else {
                subtitle = activity.getString(R.string.top_prizeAvg,
                        item.getTopPrizeNum(), item.getTopPrizeAvg());
            }
            subtitleView.setText(subtitle);

            // numbers
            String numbers = item.getNumbers();
            String[] red;
            String[] blue = null;
            // there are two types of number: 1,2,3,4,5,6 and 1,2,3,4#5
            if (numbers.contains("#")) {
                String[] withBlue = numbers.split("#");
                red = withBlue[0].split(",");
                blue = withBlue[1].split(",");
            } else {
                red = numbers.split(",");
            }
            bindNumbers(red, redView, 0xFFFF203D);
            // The view is cleared first because bindNumbers returns without touching it when blue
            // is null, so text from an earlier bind of this holder would otherwise stay.
            blueView.setText(null);
            bindNumbers(blue, blueView, 0xFF3E99F2);
        }

        /**
         * Does nothing for a null or zero-length group, which leaves target showing whatever it
         * held before.
         */
        private void bindNumbers(String[] array, TextView target, int backgroundColor) {
            if (array == null) {
                return;
            }
            if (array.length == 0) {
                return;
            }
            // The leading space sits outside the span because start is read after it; for
            // {"1","2"} the text is "  1 ! 2 " and the span covers everything from index 1 onward.
            SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
            int start = ssb.length();
            for (int i = 0; i < array.length; i++) {
                ssb.append(" ");
                ssb.append(array[i]);
                ssb.append(" ");
                if (i < array.length - 1) {
                    ssb.append("!");  // separator between numbers
                }
            }
            Resources resources = activity.getResources();
            // getDimension returns the resource value in pixels scaled for the device, and
            // CircleLabelSpan receives it as its size argument.
            float size = resources.getDimension(R.dimen.tic_text_size_medium_2);
            CircleLabelSpan span = new CircleLabelSpan(backgroundColor, Color.WHITE, size);
            ssb.setSpan(span, start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            target.setText(ssb);
        }

    }
}
