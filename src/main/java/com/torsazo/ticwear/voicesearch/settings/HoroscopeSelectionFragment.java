/*
 * Lists horoscope names with one row checked; a tap stores the matching key and uploads the card
 * config. onCreate loads the key and name arrays, and onViewCreated marks the stored key's row,
 * installs the click handler and adds a title header. One index is used for both arrays, so a
 * name's position in names must match its key's position in keys.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;

import java.util.Arrays;

/**
 * Single choice of the horoscope, as CarNumberFragment does for the car number. The horoscope key
 * is stored, then the card config is uploaded.
 */
public class HoroscopeSelectionFragment extends Fragment {
    private SettingsStore settingsStore;
    private String[] keys;
    private String[] names;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        settingsStore = new SettingsStore(activity);
        keys = activity.getResources().getStringArray(R.array.horoscope_keys);
        names = activity.getResources().getStringArray(R.array.horoscope_names);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selection_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();

        HoroscopeAdapter adapter = new HoroscopeAdapter(activity, names);
        // The stored key is read from the same default preferences SettingsStore writes; an empty
        // or unknown key gives indexOf -1, so no row is checked.
        adapter.setSelectedPosition(Arrays.asList(keys).indexOf(
                SettingsStore.loadHoroscope(android.preference.PreferenceManager
                        .getDefaultSharedPreferences(activity))));

        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        // Position 0 is the header added below.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // The header shifts list positions by one, so tapping the third name (position 3)
            // selects index 2; a tap on the header gives -1 and is ignored.
            int index = position - 1;
            if (index < 0) {
                return;
            }
            // The key is stored before the upload starts, so the uploaded config carries the new
            // choice.
            settingsStore.setHoroscope(keys[index]);
            adapter.setSelectedPosition(index);
            new SyncDataTask(getActivity(), true).uploadCardConfig(getContext());
        });

        TextView header = new TextView(activity);
        header.setTextColor(Color.WHITE);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.jovi_horoscope_title);
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header);
    }
}
