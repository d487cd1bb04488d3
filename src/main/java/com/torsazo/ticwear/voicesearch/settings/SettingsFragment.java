package com.torsazo.ticwear.voicesearch.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.widget.Toast;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.FragmentActivity;
import com.torsazo.ticwear.voicesearch.storage.DialogueStore;

/**
 * The main settings screen. The car number and horoscope lists store what SettingsStore reads
 * (the car number index, the horoscope key) and upload the card config; the other entries open
 * their FragmentActivity pages.
 */
public class SettingsFragment extends GeneralSettingsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();

        // The list values are the stored forms: the index for the car number, the key for the
        // horoscope.
        ListPreference carNumber = (ListPreference) findPreference("car_number");
        CharSequence[] cars = activity.getResources().getStringArray(R.array.car_number);
        CharSequence[] indexes = new CharSequence[cars.length];
        for (int i = 0; i < cars.length; i++) {
            indexes[i] = String.valueOf(i);
        }
        carNumber.setEntries(cars);
        carNumber.setEntryValues(indexes);

        ListPreference horoscope = (ListPreference) findPreference("horoscope");
        horoscope.setEntries(R.array.horoscope_names);
        horoscope.setEntryValues(R.array.horoscope_keys);
    }

    @Override
    protected boolean onPreferenceValueChanged(String key, Object newValue) {
        SettingsStore store = new SettingsStore(getActivity());
        if ("car_number".equals(key)) {
            store.setCarNumber(String.valueOf(newValue));
        } else if ("horoscope".equals(key)) {
            store.setHoroscope(String.valueOf(newValue));
        } else {
            return true;
        }
        // Stored before the upload reads it; the preference stores the same value afterwards.
        new SyncDataTask(getActivity(), false).uploadCardConfig(getActivity());
        return true;
    }

    @Override
    protected boolean onPreferenceSelected(String key) {
        Activity activity = getActivity();
        if ("help".equals(key)) {
            openFragment(0);
        } else if ("edit_stock".equals(key)) {
            openFragment(18);
        } else if ("edit_sport".equals(key)) {
            openFragment(17);
        } else if ("flight_status".equals(key)) {
            openFragment(22);
        } else if ("support_layout".equals(key)) {
            openFragment(21);
        } else if ("clear_history".equals(key)) {
            new DialogueStore(activity).clearDialogueStreams();
            Toast.makeText(activity, R.string.history_cleared, Toast.LENGTH_SHORT).show();
        } else {
            return false;
        }
        return true;
    }

    private void openFragment(int code) {
        Intent intent = new Intent(getActivity(), FragmentActivity.class);
        intent.putExtra("extra_fragment", code);
        startActivity(intent);
    }
}
