/*
 * Builds styled text in which short labels are drawn as rounded, colored chips by LabelSpan. The
 * chips are used for label lists, station names with start or end tags, and transfer-line badges.
 * A lazily created singleton holds the chip corner radius, read once from resources. Every public
 * builder goes through appendLabel or appendSpacedChip, which pad the label with spaces and span
 * the whole padded range. When there is no label, the builders return the input text unchanged
 * rather than a span.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.torsazo.assistant.engine.answer.data.RouteData;
import com.torsazo.ticwear.sidewearvoicesearch.R;

public class BoxLabelFormatter {
    /**
     * Background colors handed out in order by pickColor, so the sixth label wraps back to the
     * first color.
     */
    private static final int[] LABEL_COLORS = {
        0xFFFF1838,
        0xFF3897F6,
        0xFF15E983,
        0xFFB08C34,
        0xFF72C175
    };

    private final int labelRadius;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object; whichever
     * caller comes first decides the radius.
     */
    private volatile static BoxLabelFormatter instance = null;

    public static BoxLabelFormatter getInstance(Context context) {
        if (instance == null) {
            synchronized (BoxLabelFormatter.class) {
                if (instance == null) {
                    // Only the application context's resources are read in the constructor, and no
                    // context is stored.
                    instance = new BoxLabelFormatter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private BoxLabelFormatter(Context context) {
        labelRadius = context.getResources().getDimensionPixelOffset(R.dimen.box_label_radius);
    }

    /**
     * Each label becomes a chip colored by its position, and text follows the last chip with no
     * separator. Null or empty labels return text itself, which may be a plain String.
     */
    public CharSequence buildLabelsWithText(String[] labels, String text) {
        if (labels == null || labels.length == 0) {
            return text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < labels.length; ++i) {
            appendLabel(ssb, labels[i], pickColor(i));
        }
        ssb.append(text);
        return ssb;
    }

    /**
     * Uses wider two-space padding per chip and appends one trailing space after the last chip.
     * Returns an empty string when there are no labels.
     */
    public CharSequence buildLabels(String[] labels) {
        if (labels == null || labels.length == 0) {
            return "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < labels.length; ++i) {
            appendSpacedChip(ssb, labels[i], pickColor(i));
        }
        ssb.append(" ");
        return ssb;
    }

    private void appendSpacedChip(SpannableStringBuilder ssb, String text, int color) {
        int start = ssb.length();
        ssb.append("  ").append(text).append("  ");
        // The span starts before the leading spaces, so the chip background also covers the
        // padding; the text color is always white.
        ssb.setSpan(new LabelSpan(color, 0xFFFFFFFF, labelRadius),
                start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int pickColor(int i) {
        // The modulo keeps any index in range, so i = 7 picks LABEL_COLORS[2].
        return LABEL_COLORS[i % LABEL_COLORS.length];
    }

    private void appendLabel(SpannableStringBuilder ssb, String text, int color) {
        int start = ssb.length();
        ssb.append(" ").append(text).append(" ");
        ssb.setSpan(new LabelSpan(color, 0xFFFFFFFF, labelRadius),
            start,
            ssb.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public CharSequence buildLabeledText(String label, String text, int color) {
        if (TextUtils.isEmpty(label)) {
            return text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        appendLabel(ssb, label, color);
        ssb.append(text);
        return ssb;
    }

    /**
     * The chip goes last here: text, then suffix, then the padded label. An empty label returns
     * text without the suffix.
     */
    public CharSequence buildLabeledTextWithSuffix(String label, String text, int color, String suffix) {
        if (TextUtils.isEmpty(label)) {
            return text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text).append(suffix);
        appendLabel(ssb, label, color);
        return ssb;
    }

    public CharSequence buildStationStart(Context context, String name) {
        // Start and end station tags use their own fixed background colors, not LABEL_COLORS.
        return buildLabeledText(
                context.getResources().getString(R.string.box_station_start_label),
                name, 0xFF3996F3);
    }

    public CharSequence buildStationEnd(Context context, String name) {
        return buildLabeledText(
                context.getResources().getString(R.string.box_station_end_label),
                name, 0xFFFE1835);
    }

    public String formatTimeRange(Context context, RouteData.RouteItem route) {
        // Fills the resource template with the route's earliest and latest values, in that order.
        return context.getResources().getString(
                R.string.box_lines_start_end_time, route.getEarliest(), route.getLatest());
    }

    public CharSequence buildStyledText(RouteData.RouteStation station) {
        RouteData.RouteLine[] lines = station.transfers;
        String name = station.name;
        // Any exception while building chips, such as a transfer with a null name, falls back to
        // the bare station name.
        try {
            if (lines == null || lines.length == 0) {
                return name;
            }
            return appendColoredTexts(name, lines, " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    private CharSequence appendColoredTexts(String name, RouteData.RouteLine[] lines, String delimiter) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(name);
        ssb.append(delimiter);
        for (int i = 0; i < lines.length; ++i) {
            // White is the fallback when a line's color is null or not parseable by
            // Color.parseColor, so one bad color does not drop that chip.
            int color = 0xFFFFFFFF;
            try {
                color = Color.parseColor(lines[i].color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A one-character line name gets an extra space on each side, so "2" is spanned as "
            // 2  ", which widens its chip.
            if (lines[i].name.length() == 1) {
                appendLabel(ssb, " " + lines[i].name + " ", color);
            } else {
                appendLabel(ssb, lines[i].name, color);
            }
        }
        return ssb;
    }
}
