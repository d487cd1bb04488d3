/*
 * Appends coloured, rounded tag labels after a piece of text. Each tag is a LabelSpan over a
 * padded copy of a cached string. The single instance is created lazily from the application
 * context. At that point it caches six label strings and a corner radius, and formatLabels reuses
 * them for every call.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.torsazo.ticwear.sidewearvoicesearch.R;

public final class LabelFormatter {
    private static volatile LabelFormatter instance;
    private final String couponText;
    private final String dealText;
    private final int cornerRadius;
    private final String labelQueue;
    private final String labelTakeaway;
    private final String orderText;
    private final String shanhuiLabel;

    /**
     * Double-checked locking on a volatile field. Using the application context keeps the
     * singleton from holding a shorter-lived context. Strings are cached once, so later
     * configuration changes do not reach them.
     */
    public static LabelFormatter getInstance(Context context) {
        LabelFormatter instance = LabelFormatter.instance;
        if (instance == null) {
            synchronized (LabelFormatter.class) {
                instance = LabelFormatter.instance;
                if (instance == null) {
                    instance = new LabelFormatter(context.getApplicationContext());
                    LabelFormatter.instance = instance;
                }
            }
        }
        return instance;
    }

    private LabelFormatter(Context context) {
        this.couponText = context.getString(R.string.label_coupon);
        this.orderText = context.getString(R.string.label_order);
        this.dealText = context.getString(R.string.label_deal);
        this.labelTakeaway = context.getString(R.string.label_takeaway);
        this.labelQueue = context.getString(R.string.label_queue);
        this.shanhuiLabel = context.getString(R.string.label_shanhui);
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        this.cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.box_label_radius);
    }

    public CharSequence formatLabels(String text, int[] labels) {
        // Without labels the input comes back as is, possibly null. Otherwise the result is a
        // SpannableStringBuilder.
        if (labels == null || labels.length == 0) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The two-space gap before the first label is added only when there is text to separate it
        // from.
        if (!TextUtils.isEmpty(text)) {
            builder.append("  ");
        }
        // Codes are matched by equality, in array order. A combined value such as 3 matches
        // nothing, unknown codes are skipped, and a repeated code is appended twice.
        for (int label : labels) {
            if (label == 2) {
                appendLabel(builder, this.couponText, -15341181);
            } else if (label == 4) {
                appendLabel(builder, this.dealText, -124618);
            } else if (label == 1) {
                appendLabel(builder, this.orderText, -13068298);
            } else if (label == 16) {
                appendLabel(builder, this.labelQueue, -9256587);
            } else if (label == 32) {
                appendLabel(builder, this.shanhuiLabel, -9301739);
            } else if (label == 8) {
                appendLabel(builder, this.labelTakeaway, -5206988);
            }
        }
        return builder;
    }

    private void appendLabel(SpannableStringBuilder builder, String labelText, int color) {
        int start = builder.length();
        builder.append(" ");
        builder.append(labelText);
        builder.append(" ");
        // The span covers the padding spaces too, e.g. appending "Deal" at length 10 spans 10..16.
        // A text colour of -1 is opaque white, and flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        builder.setSpan(new LabelSpan(color, -1, this.cornerRadius), start, builder.length(), 33);
    }
}
