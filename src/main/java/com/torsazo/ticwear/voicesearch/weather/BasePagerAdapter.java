package com.torsazo.ticwear.voicesearch.weather;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the weather pagers: the support library's PagerAdapter.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
