/*
 * Fragment that shows the static about-us layout and has no logic of its own; the view is inflated
 * unattached because the fragment manager adds the returned view to the container.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.TrackedFragment;

public class AboutUsFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_us_fragment, container, false);
    }
}
