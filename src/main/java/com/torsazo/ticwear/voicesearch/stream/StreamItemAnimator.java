package com.torsazo.ticwear.voicesearch.stream;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the voice stream: new items fade in over the add duration.
 */
public class StreamItemAnimator extends DefaultItemAnimator {
}
