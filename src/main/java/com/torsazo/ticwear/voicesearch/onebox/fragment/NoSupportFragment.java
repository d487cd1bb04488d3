/*
 * Shows a fixed placeholder screen by inflating a static layout without attaching it, with no data
 * binding or click handling.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.ticwear.sidewearvoicesearch.R;

public class NoSupportFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.no_support_layout, container, false);
    }
}
