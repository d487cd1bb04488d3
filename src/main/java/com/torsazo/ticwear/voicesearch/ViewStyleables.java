package com.torsazo.ticwear.voicesearch;

import com.torsazo.ticwear.sidewearvoicesearch.R;

/**
 * Styleable attribute arrays of the app's custom views.
 */
public class ViewStyleables {
    public static class MicViewStyleables {
        /**
         * Indexes: 0 inner stroke, 1 arc radius, 2 start angle, 3 outer radius, 4 outer stroke,
         * 5 (unused), 6 end angle, 7 base stroke.
         */
        public static final int[] MicView = R.styleable.MicView;
    }
}
