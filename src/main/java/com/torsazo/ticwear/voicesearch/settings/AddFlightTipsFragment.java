/*
 * Shows a tips layout whose button starts a domain command through an implicit intent. The click
 * builds an intent from the action string alone, adds a domain type and identical prompt and query
 * texts as extras, and leaves the system to pick the activity that declares that action.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.TrackedFragment;

public class AddFlightTipsFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_flight_tips_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View button = view.findViewById(R.id.button);
        button.setOnClickListener(v -> onAddFlightClick(v));
    }

    private void onAddFlightClick(View view) {
        // Only an action is set, so startActivity throws ActivityNotFoundException if no installed
        // activity handles it.
        Intent intent = new Intent("com.torsazo.ticwear.DOMAIN_COMMAND");
        intent.putExtra("extra.domain.type", 34);
        intent.putExtra("extra.domain.prompt", "添加关注航班");
        intent.putExtra("extra.domain.query", "添加关注航班");
        startActivity(intent);
    }
}
