/*
 * Abstract preference screen built from pref_general that leaves what each setting does to
 * subclasses. onCreate sets icons and registers this fragment as the change listener for TTS, car
 * number and horoscope and as the click listener for the rest. It then hides or disables entries
 * depending on device and store state. Both listener callbacks pass only the preference key, plus
 * the new value for changes, to the two abstract hooks.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.wear.util.AccountUtil;
import com.torsazo.wear.util.DeviceUtil;

/**
 * The preference fragment that settings some general settings.
 */
public abstract class GeneralSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
        Activity activity = getActivity();

        // Each lookup below is dereferenced without a null check, so every key, and show_ids
        // inside test_settings, must exist in pref_general or onCreate throws.
        PreferenceScreen rootScreen = (PreferenceScreen) findPreference("settings");
        Preference account = findPreference("account");
        Preference useTts = findPreference("use_tts");
        Preference editStock = findPreference("edit_stock");
        Preference help = findPreference("help");
        Preference cardsSettings = findPreference("cards_settings");
        Preference editSport = findPreference("edit_sport");
        Preference clearHistory = findPreference("clear_history");
        Preference appVersion = findPreference("version");
        PreferenceScreen testSettings = (PreferenceScreen) findPreference("test_settings");
        Preference supportLayout = findPreference("support_layout");
        ListPreference carNumber = (ListPreference) findPreference("car_number");
        ListPreference horoscope = (ListPreference) findPreference("horoscope");
        Preference flightStatus = findPreference("flight_status");

        flightStatus.setIcon(R.drawable.setting_flight);
        account.setIcon(R.drawable.setting_account);
        cardsSettings.setIcon(R.drawable.setting_cards);
        editStock.setIcon(R.drawable.setting_stock);
        carNumber.setIcon(R.drawable.setting_car_number);
        horoscope.setIcon(R.drawable.setting_horoscope);
        editSport.setIcon(R.drawable.setting_sport);
        clearHistory.setIcon(R.drawable.setting_clear);
        help.setIcon(R.drawable.setting_help);
        clearHistory.setIcon(R.drawable.setting_clear);
        appVersion.setIcon(R.drawable.settings_version);
        testSettings.setIcon(R.drawable.setting_test);

        useTts.setOnPreferenceChangeListener(this);
        // The listener is set first either way; a removed preference is no longer shown, so it
        // never reports a change.
        if (DeviceUtil.isTtsUnavailable()) {
            rootScreen.removePreference(useTts);
        }

        carNumber.setOnPreferenceChangeListener(this);
        horoscope.setOnPreferenceChangeListener(this);

        // The account entry stays disabled but keeps its click listener; disabled preferences do
        // not deliver clicks.
        if (AccountUtil.isAccountAvailable(activity) == false) {
            account.setEnabled(false);
        }

        account.setOnPreferenceClickListener(this);
        help.setOnPreferenceClickListener(this);
        editStock.setOnPreferenceClickListener(this);
        editSport.setOnPreferenceClickListener(this);
        supportLayout.setOnPreferenceClickListener(this);
        clearHistory.setOnPreferenceClickListener(this);
        flightStatus.setOnPreferenceClickListener(this);

        SettingsStore store = new SettingsStore(activity);
        // Removing only detaches test_settings from the root; the show_ids lookup at the end still
        // searches that screen's own children.
        if (!store.isShowTestSettings()) {
            rootScreen.removePreference(testSettings);
        }

        // The version shown is this fixed string.
        appVersion.setSummary("2.6.0-1600.230");
        appVersion.setOnPreferenceClickListener(this);

        Preference carouselPreference = testSettings.findPreference("show_ids");
        carouselPreference.setOnPreferenceClickListener(this);
    }

    /**
     * Under the Preference contract, the hook's return value decides whether the new value is
     * stored; false keeps the old one.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        return onPreferenceValueChanged(key, newValue);
    }

    /**
     * A true return marks the click as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        return onPreferenceSelected(key);
    }

    /**
     * Called with the preference key and the proposed value; return true to accept it.
     */
    protected abstract boolean onPreferenceValueChanged(String key, Object newValue);

    /**
     * Called with the clicked preference's key; return true when it is handled.
     */
    protected abstract boolean onPreferenceSelected(String key);
}
