/*
 * A LinearLayout subclass adding no behaviour: each constructor passes its arguments straight
 * through, so it lays out children exactly as LinearLayout does.
 */
package com.torsazo.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
