/*
 * Lets the user pick one entry from the car_number string array and saves the choice in
 * SettingsStore as a zero-based index. onCreate loads the store and the array. onViewCreated reads
 * the saved index and builds the list with a title header. onCarSelected saves the new index,
 * moves the adapter's highlight and starts a card config upload.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;

public class CarNumberFragment extends Fragment {
  private SettingsStore settingsStore;
  private String[] cars;
  private int selectedIndex;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Activity activity = getActivity();

    settingsStore = new SettingsStore(activity);
    cars = activity.getResources().getStringArray(R.array.car_number);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_selection_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Activity activity = getActivity();
    // Nothing is selected when the stored value is not a number.
    try {
      // The saved value is a zero-based index into cars stored as a decimal string, so "3"
      // highlights the fourth entry; a missing or non-numeric value leaves -1, which highlights
      // nothing.
      selectedIndex = Integer.parseInt(settingsStore.getCarNumber());
    } catch (NumberFormatException e) {
      selectedIndex = -1;
    }

    // Create a new adapter.
    HoroscopeAdapter adapter = new HoroscopeAdapter(activity, cars);
    adapter.setSelectedPosition(selectedIndex);

    ListView listView = view.findViewById(R.id.list_view);
    listView.setAdapter(adapter);
    // The lambda passes the adapter along so the click handler can move the highlight without
    // keeping it in a field.
    listView.setOnItemClickListener((parent, view1, position, id) ->  CarNumberFragment.this.onCarSelected(adapter, parent, view1, position, id));

    TextView header = new TextView(activity);
    header.setTextColor(Color.WHITE);
    header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    header.setGravity(Gravity.CENTER);
    header.setText(R.string.title_car_number);
    header.setLayoutParams(new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    // The header becomes list position 0, so every car row sits one position below its index in
    // cars.
    listView.addHeaderView(header);
  }

  private void onCarSelected(HoroscopeAdapter adapter, AdapterView parent, View view, int position, long id) {
    // Position 0 is the header row, so taps on it change nothing.
    if (position < 1) {
      return;
    }
    // Subtract the position of the header.
    selectedIndex = position - 1;
    // The index is written as text so onViewCreated can parse it back; tapping list position 3
    // stores "2".
    settingsStore.setCarNumber(String.valueOf(selectedIndex));
    adapter.setSelectedPosition(selectedIndex);
    refreshCards();
  }

  private void refreshCards() {
    // Uploading the card config makes the cards use the newly chosen car entry.
    new SyncDataTask(getActivity(), true).uploadCardConfig(getContext());
  }
}
