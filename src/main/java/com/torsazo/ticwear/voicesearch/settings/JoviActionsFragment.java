/*
 * Abstract preference screen from jovi_actions whose four action entries (like, unlike, ignore,
 * hide) all route clicks here. Each click passes the preference key to onJoviActionSelected for
 * the subclass to act on. The root screen is kept so subclasses can retitle it.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.torsazo.ticwear.sidewearvoicesearch.R;

public abstract class JoviActionsFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener {

    private PreferenceScreen screen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.jovi_actions);

        Preference prefLike = findPreference("jovi_action_like");
        prefLike.setOnPreferenceClickListener(this);
        Preference prefUnlike = findPreference("jovi_action_unlike");
        prefUnlike.setOnPreferenceClickListener(this);
        Preference prefIgnore = findPreference("jovi_action_ignore");
        prefIgnore.setOnPreferenceClickListener(this);
        Preference prefHide = findPreference("jovi_action_hide");
        prefHide.setOnPreferenceClickListener(this);

        screen = (PreferenceScreen) findPreference("jovi_actions");
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        return onJoviActionSelected(key);
    }

    /**
     * screen is assigned in onCreate, so calling this earlier throws a NullPointerException.
     */
    protected void setScreenTitle(int resId) {
        screen.setTitle(resId);
    }

    /**
     * Receives the clicked key; returning true marks the click handled.
     */
    protected abstract boolean onJoviActionSelected(String key);
}
