/*
 * Edits the stock list shown on the stock tile. Each resume rebuilds items from the stored stock
 * strings, and a header item is kept at index 0 to render the "add" row. Checking a row is capped,
 * and reorderItem moves checked rows into positions 1 and 2. onPause saves items, clears the tile
 * stock cache and refreshes the tile. The add row opens FragmentActivity for stock input, and the
 * reload on the next resume picks up whatever was added.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.FragmentActivity;
import com.torsazo.ticwear.voicesearch.model.DataItem;
import com.torsazo.ticwear.voicesearch.tile.TileUtils;
import com.torsazo.wear.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EditTileStockFragment extends Fragment {
  /**
   * Sentinel row, found by reference; it is always put back at index 0, and the adapter draws
   * position 0 as the add header.
   */
  private final DataItem headerItem = new DataItem(true, "", "");
  /**
   * The list model shared with StockAdapter and the holders: the header first, then the stock
   * rows.
   */
  private final List<DataItem> items = new ArrayList<>();
  private StockAdapter adapter;
  private SettingsStore settingsStore;
  private TextView emptyView;

  public static EditTileStockFragment newInstance() {
    return new EditTileStockFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Activity activity = getActivity();
    adapter = new StockAdapter(activity);
    settingsStore = new SettingsStore(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_edit_tile_stock, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
    emptyView = view.findViewById(R.id.empty_view);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloading on every resume brings in stocks added on the input screen started by
    // openAddStock.
    loadItems();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saving on pause keeps the checked states and the order set by reorderItem.
    settingsStore.saveStockItems(items);
    settingsStore.clearTileStockCache();
    TileUtils.refreshStockTile(getActivity());
  }

  /**
   * Returns true once two or more stock rows are checked; onCheckedChanged allows a new check only
   * while this is false, so tapping can leave at most two rows checked.
   */
  private boolean hasMinimumChecked() {
    return countChecked() >= 2;
  }

  private int countChecked() {
    int count = 0;
    for (DataItem item : items) {
      // The header is skipped by reference, so its checked flag never counts.
      if (item.checked && item != headerItem) {
        count++;
      }
    }

    return count;
  }

  private void reorderItem(DataItem item) {
    // With only the header and one stock, there is nothing to reorder.
    if (items.size() <= 2) {
      return;
    }

    int index = items.indexOf(item);
    if (!item.checked) {
      // If unchecking the item at position 1 while the next one is checked, swap them.
      if (index == 1 && items.get(index + 1).checked) {
        items.remove(item);
        items.add(2, item);
        adapter.notifyItemMoved(1, 2);
      }
    } else {
      // If checked item, only I'm at position 2 upwards, and some not check one is at position
      // 1 or 2, move me to there. and the other one take my place.
      if (index < 2) {
        return;
      }

      // Positions 1 and 2 are the checked slots; for [H, A, B, C✓], checking C moves it to index 1
      // and shifts the rest down, giving [H, C✓, A, B].
      if (!items.get(1).checked) {
        items.remove(item);
        items.add(1, item);
        adapter.notifyItemMoved(index, 1);
      } else if (!items.get(2).checked) {
        items.remove(item);
        items.add(2, item);
        adapter.notifyItemMoved(index, 2);
      }
    }
  }

  private void loadItems() {
    List<DataItem> remoteValues = new ArrayList<>();
    remoteValues.add(headerItem);

    Set<String> itemsSet = settingsStore.getStockSet();
    for (String item : itemsSet) {
      DataItem dataItem;
      // Stored entries look like name@code with an optional @flag, where flag "1" means checked;
      // "Foo@123@1" becomes a checked item, while entries with fewer than two parts or an empty
      // name are skipped.
      String[] parts = item.split("@");
      if (parts.length >= 2 && !TextUtils.isEmpty(parts[0])) {
        dataItem = new DataItem(parts[0], parts[1]);
        if (parts.length >= 3) {
          dataItem.checked = "1".equals(parts[2]);
        }
        // Duplicates are detected with DataItem's equals, and only the first copy is kept.
        if (!remoteValues.contains(dataItem)) {
          remoteValues.add(dataItem);
        }
      }
    }

    // If stored data changed, update the local list model.
    if (!(remoteValues.containsAll(items) && items.containsAll(remoteValues))) {
      items.clear();
      items.addAll(remoteValues);
      Collections.sort(items, (a, b) -> compareItems(a, b));

      // The sort may move the header, so it is taken out and put back at index 0.
      items.remove(headerItem);
      items.add(0, headerItem);
      adapter.notifyDataSetChanged();
    }

    // A size of 1 or less means only the header is left, so the empty text shows.
    if (items.size() <= 1) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }

  private static int compareItems(DataItem a, DataItem b) {
    // Checked items sort before unchecked ones, then by name; a checked "B" against an unchecked
    // "A" returns -1.
    if (a.checked && !b.checked) {
      return -1;
    } else if (!a.checked && b.checked) {
      return 1;
    }

    return a.name.compareTo(b.name);
  }

  private void openAddStock() {
    Activity activity = getActivity();
    // The + 1 accounts for the header, so adding is refused once 10 stocks exist (11 items).
    if (items.size() >= getMaxCount() + 1) {
      String hint = getLimitMessage();
      Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
      return;
    }

    if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
      Toast.makeText(activity, R.string.input_no_network, Toast.LENGTH_SHORT).show();
      return;
    }

    Intent intent = new Intent();
    intent.setClass(activity, FragmentActivity.class);
    // These extras tell FragmentActivity which screen to show; "extra_input" is the key
    // InputFragment reads its mode from, and 1 is not its sport value 17.
    intent.putExtra("extra_fragment", 2);
    intent.putExtra("extra_input", 1);
    startActivity(intent);
  }

  private String getLimitMessage() {
    return getString(R.string.settings_add_stock_limit, getMaxCount());
  }

  private int getMaxCount() {
    return 10;
  }

  class AddHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public AddHeaderHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      openAddStock();
    }
  }

  class StockItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
      CompoundButton.OnCheckedChangeListener {
    DataItem item;
    CheckBox checkbox;
    TextView label;

    public StockItemHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);

      checkbox = itemView.findViewById(R.id.stock_item_checkbox);
      label = itemView.findViewById(R.id.stock_item);
    }

    public void bind(DataItem item) {
      this.item = item;
      label.setText(item.name);
      // The listener is removed while binding so that reusing a holder does not fire
      // onCheckedChanged and reorder items.
      checkbox.setOnCheckedChangeListener(null);
      checkbox.setChecked(item.checked);
      checkbox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
      // A row tap toggles the checkbox, so it goes through the same onCheckedChanged path as a
      // direct tap.
      checkbox.setChecked(!checkbox.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (item != null) {
        // If current has the minimum count two checked or try to check the one, stop the check
        // animation and show a tips.
        if (isChecked && !hasMinimumChecked()) {
          item.checked = true;
        } else if (isChecked) {
          // Shows max count.
          if (!item.checked) {
            Toast.makeText(buttonView.getContext(),
                R.string.tile_stock_max_count_tips, Toast.LENGTH_SHORT).show();
          }
        } else {
          // Clear the checked.
          item.checked = false;
        }

        // Update the visual state of checkbox.
        if (buttonView.isChecked() != item.checked) {
          // Setting the box back re-enters onCheckedChanged with the old value, which leaves
          // item.checked as it is.
          buttonView.setChecked(item.checked);
        }

        // Try to change the tile position that put checked ones on the top.
        reorderItem(item);
      }
    }
  }

  /**
   * Adapter that show stocks items.
   */
  class StockAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Constructor. Build an adapter for the {@code context}.
     */
    StockAdapter(Context context) {
      this.context = context;
      inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Only position 0 has type 1, so exactly one add header is made.
      if (viewType == 1) {
        View view = inflater.inflate(R.layout.add_stock_header, parent, false);
        return new AddHeaderHolder(view);
      }

      View view = inflater.inflate(R.layout.tile_stock_item, parent, false);
      return new StockItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The add header holder has no data to bind.
      if (holder instanceof StockItemHolder) {
        ((StockItemHolder) holder).bind(items.get(position));
      }
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public int getItemViewType(int position) {
      if (position == 0) {
        return 1;
      }
      return 2;
    }
  }
}
