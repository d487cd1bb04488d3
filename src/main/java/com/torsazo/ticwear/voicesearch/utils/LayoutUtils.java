package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.torsazo.ticwear.voicesearch.widget.VoiceLayout;
import com.torsazo.wearable.view.WearScreenUtils;

/**
 * Fits the voice and help screens to a round display: content is inset from both sides by the
 * screen's padding fraction. A square display keeps the layout as inflated.
 */
public class LayoutUtils {

    public static void adaptLayout(VoiceLayout layout) {
        insetForRound(layout);
    }

    public static void adjustLayout(RelativeLayout layout) {
        insetForRound(layout);
    }

    private static void insetForRound(View view) {
        Context context = view.getContext();
        if (!WearScreenUtils.isRoundDisplay(context)) {
            return;
        }
        int padding = (int) VoiceSearchUtils.getPaddingFraction(context);
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }
}
