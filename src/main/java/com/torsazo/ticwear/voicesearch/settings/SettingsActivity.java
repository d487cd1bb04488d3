/*
 * Chooses the settings fragment from the intent action. The car number and horoscope actions get
 * their own fragments. Anything else, including a null action, gets SettingsFragment, since equals
 * is called on the literal.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * An {@link android.app.Activity} hosting the settings fragment chosen by the intent action.
 */
public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        android.app.Fragment fragment;
        if ("torsazo.be.cardstream.SetCarNumber".equals(action)) {
            fragment = new CarNumberFragment();
        } else if ("torsazo.be.cardstream.SetHoroscope".equals(action)) {
            fragment = new HoroscopeSelectionFragment();
        } else {
            fragment = new SettingsFragment();
        }
        // The replace runs on every onCreate, so after recreation the restored fragment is swapped
        // for a new one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
