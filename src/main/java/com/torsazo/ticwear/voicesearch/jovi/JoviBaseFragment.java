/*
 * Ends the host activity whenever one of these fragments stops, unless the activity is already
 * finishing.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.app.Activity;
import android.app.Fragment;

public class JoviBaseFragment extends Fragment {

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        if (!activity.isFinishing()) activity.finish();
    }
}
