package com.torsazo.ticwear.voicesearch;

import android.app.Activity;

import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;

/**
 * An activity whose page is reported to the analytics when it is shown and hidden.
 */
public abstract class TrackedActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        VoiceSearchAnalytics.getInstance(this).logPageEvent(getPageName(), "page_resume");
    }

    @Override
    protected void onPause() {
        VoiceSearchAnalytics.getInstance(this).logPageEvent(getPageName(), "page_pause");
        super.onPause();
    }

    /** The page name reported for this screen. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** The name of the preference file of this screen's state. */
    public String getPrefName() {
        return getPageName();
    }

    /** A second page name for screens that report a sub-page. */
    public String getPageName2() {
        return getPageName();
    }
}
