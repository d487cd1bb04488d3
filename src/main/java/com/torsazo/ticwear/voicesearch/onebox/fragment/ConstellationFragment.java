/*
 * Shows a horoscope card for the first constellation in the activity's ConstellationData result.
 * The card has an icon chosen from the English name, the name, its date range, three lucky values
 * with captions, and a five-part fortune text. Loading the item is wrapped so that any failure is
 * logged and the card keeps its layout defaults. Two span builders style the text: appendSection
 * writes a dim small heading, the content and a narrow gap, and buildLabeledText writes a
 * gold-coloured line above a plain line.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.answer.data.ConstellationData;
import com.torsazo.assistant.engine.answer.data.ConstellationData.ConstellationItem;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;

import java.util.Locale;

public class ConstellationFragment extends BoxDetailFragment<ConstellationItem> {

    @Override
    public void onContentInflated(View contentView) {
        super.onContentInflated(contentView);
        ImageView icon = (ImageView) contentView.findViewById(R.id.box_icon);
        TextView name = (TextView) contentView.findViewById(R.id.box_name);
        TextView summary = (TextView) contentView.findViewById(R.id.box_summary);
        TextView brief = (TextView) contentView.findViewById(R.id.box_brief);
        TextView color = (TextView) contentView.findViewById(R.id.box_color);
        TextView number = (TextView) contentView.findViewById(R.id.box_number);
        TextView business = (TextView) contentView.findViewById(R.id.box_business);

        // A null here means the lookup failed or the first detail was null. Returning early skips
        // all binding, so every view keeps its layout default.
        ConstellationItem item = getConstellation();
        if (item == null) {
            return;
        }
        icon.setImageResource(getConstellationIcon(item.getEnglishName()));
        name.setText(item.getName());
        // Joins the start and end dates with " - ", with the start date on the left.
        summary.setText(String.format("%s - %s", item.getStartDate(), item.getEndDate()));

        // Argument order matters: the item's value is passed first, so it gets the coloured 15dp
        // style on the first line, and the caption resource text goes on the line below.
        color.setText(buildLabeledText(item.getLuckyColor(), getString(R.string.lucky_color)));
        number.setText(buildLabeledText(item.getLuckyNumber(), getString(R.string.lucky_number)));
        business.setText(buildLabeledText(item.getBusinessIndex(), getString(R.string.business_index)));

        brief.setText(buildOverview(item));
    }

    private ConstellationItem getConstellation() {
        ConstellationItem constellationItem = null;
        try {
            OneboxActivity activity = (OneboxActivity)getActivity();
            ConstellationData constellationData = (ConstellationData)activity.getResultItem();
            // Only the first detail is used. A wrong result type, a null params or details, or an
            // empty array throws inside this try and is caught below.
            constellationItem = constellationData.params.getDetails()[0];
        } catch (Exception e) {
            LogUtil.error("BaseOneboxFragment", "get constellation error ", e);
        }
        return constellationItem;
    }

    private int getConstellationIcon(String conName) {
        int resId;
        // An empty name and any unmatched name both fall back to the same drawable as the "gemini"
        // case, so the icon view is never left without an image.
        if (TextUtils.isEmpty(conName)) {
            resId = R.drawable.xz_shuangzi;
        } else {
            // Lowercasing with Locale.ROOT makes "Leo" and "LEO" both match "leo" regardless of
            // the device locale's case rules.
            switch (conName.toLowerCase(Locale.ROOT)) {
                case "aries":
                    resId = R.drawable.xz_baiyang;
                    break;
                case "taurus":
                    resId = R.drawable.xz_jinniu;
                    break;
                case "gemini":
                    resId = R.drawable.xz_shuangzi;
                    break;
                case "cancer":
                    resId = R.drawable.xz_juxie;
                    break;
                case "leo":
                    resId = R.drawable.xz_shizi;
                    break;
                case "virgo":
                    resId = R.drawable.xz_chunv;
                    break;
                case "libra":
                    resId = R.drawable.xz_tianping;
                    break;
                case "scorpio":
                    resId = R.drawable.xz_tianxie;
                    break;
                case "sagittarius":
                    resId = R.drawable.xz_sheshou;
                    break;
                case "capricorn":
                    resId = R.drawable.xz_mojie;
                    break;
                case "aquarius":
                    resId = R.drawable.xz_shuiping;
                    break;
                case "pisces":
                    resId = R.drawable.xz_shuangyu;
                    break;
                default:
                    resId = R.drawable.xz_shuangzi;
            }
        }
        return resId;
    }

    /**
     * The five sections are appended in a fixed order: overall, love, work, wealth, health. Each
     * adds its heading line, its content and a spacing pair.
     */
    private CharSequence buildOverview(ConstellationItem item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendSection(getString(R.string.overall_fortune_content), item.getOverallFortuneContent(), builder);
        appendSection(getString(R.string.love_fortune_content), item.getLoveFortuneContent(), builder);
        appendSection(getString(R.string.work_fortune_content), item.getWorkFortuneContent(), builder);
        appendSection(getString(R.string.wealth_fortune_content), item.getWealthFortuneContent(), builder);
        appendSection(getString(R.string.health_fortune_content), item.getHealthFortuneContent(), builder);
        return builder;
    }

    private void appendSection(String category, String content, SpannableStringBuilder builder) {
        // Sections share one builder, so start is the current end. For example, after a first
        // section of 20 characters the second section's spans start at index 20.
        int start = builder.length();
        builder.append(category).append("\n");
        // The heading and its newline get 0x80ffffff, which is white at about half alpha, and a
        // 13dp size. The true flag in AbsoluteSizeSpan makes the size density-independent.
        builder.setSpan(new ForegroundColorSpan(0x80ffffff), start, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(13, true), start, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The content itself gets no span, so it uses the TextView's own colour and size.
        builder.append(content);
        int end = builder.length();
        builder.append("\n\n");
        // The 4dp span covers only the two trailing newlines, so sections are separated by a short
        // gap instead of a full blank body-text line.
        builder.setSpan(new AbsoluteSizeSpan(4, true), end, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private CharSequence buildLabeledText(String label, String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The builder is new, so start is always 0 and the spans cover exactly the first
        // argument's text.
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ForegroundColorSpan(0xffeed297), start, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(15, true), start, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("\n");
        builder.append(value);
        return builder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_constellation;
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
