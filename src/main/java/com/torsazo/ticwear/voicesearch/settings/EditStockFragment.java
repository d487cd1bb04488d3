/*
 * Lets the user view and delete the entries that SettingsStore keeps as its sport set and list.
 * loadStocks rebuilds the items list on each resume, starting from a shared header item.
 * StockAdapter shows position 0 as an add header that opens the add screen and every other
 * position as a checkable row. Checking rows writes each DataItem's checked flag and slides a
 * delete button in or out. The button opens a confirmation dialog whose positive choice removes
 * the checked items, saves the list and uploads the card config.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.torsazo.ticwear.voicesearch.stream.AcceptDenyDialog;
import com.torsazo.wear.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment that hold all stock settings.
 */
public class EditStockFragment extends android.app.Fragment implements
        DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Key for the fragment argument set in newInstance and for the extra passed to the add screen
     * in openAddStock.
     */
    private static final String EXTRA_INPUT_METHOD = "extra_input";

    private StockAdapter adapter;

    /**
     * One instance is reused by every load, so the equality checks in loadStocks match it between
     * loads.
     */
    private final DataItem headerItem = new DataItem(false, "", "");
    /**
     * Backing list for the adapter; holders write checked flags straight into its DataItems.
     */
    private final List<DataItem> items = new ArrayList<>();
    private SettingsStore stockStore;
    private TextView emptyView;

    private View deleteButton;

    public static EditStockFragment newInstance(int inputMethod) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_INPUT_METHOD, inputMethod);

        EditStockFragment fragment = new EditStockFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The adapter is made here so onViewCreated can attach it to the RecyclerView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        adapter = new StockAdapter(activity);
        stockStore = new SettingsStore(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_stock, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        emptyView = (TextView) view.findViewById(R.id.empty_view);
        deleteButton = view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        emptyView.setText(R.string.sport_is_empty_tips);
    }

    /**
     * Reloading on each resume picks up entries added in the screen opened by openAddStock.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadStocks();
    }

    /**
     * To show the button, it is placed one height below and animated up over 160 ms when the first
     * row gets checked. When no checked rows remain, it animates down and is then set INVISIBLE.
     * The visibility test stops each later checkbox change from restarting the animation.
     */
    private void updateDeleteButton() {
        boolean hasChecked = hasCheckedItems();
        int visibility = deleteButton.getVisibility();
        if (hasChecked && visibility != View.VISIBLE) {
            deleteButton.setTranslationY(deleteButton.getHeight());
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.animate()
                    .translationY(0.f)
                    .setDuration(160L)
                    .start();
        } else if (!hasChecked && visibility == View.VISIBLE) {
            deleteButton.animate()
                    .translationY(deleteButton.getHeight())
                    .setDuration(160L)
                    .withEndAction(() -> hideDeleteButton())
                    .start();
        }
    }

    private void hideDeleteButton() {
        deleteButton.setVisibility(View.INVISIBLE);
    }

    private boolean hasCheckedItems() {
        for (DataItem item : items) {
            if (item.checked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks come only from the delete button; the dialog message carries the checked count, so 3
     * checked rows give a message formatted with 3.
     */
    @Override
    public void onClick(View v) {
        int checkedCount = countCheckedItems();
        String message = getString(R.string.settings_delete_sport_confirm, checkedCount);
        AcceptDenyDialog dialog = new AcceptDenyDialog(getActivity());
        dialog.setMessage(message);
        dialog.setNegativeButton(this);
        dialog.setPositiveButton(this);
        dialog.show();
    }

    /**
     * Only the positive button deletes; the negative button leaves the list unchanged.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            deleteCheckedItems();
        }
    }

    /**
     * A single checked item is removed by index so the RecyclerView can animate just that row, and
     * the index is read before removal. Several items go through removeAll and a full refresh. The
     * remaining list, header item included, is then saved and synced.
     */
    public void deleteCheckedItems() {
        List<DataItem> deletedItems = new ArrayList<>();
        for (DataItem item : items) {
            if (item.checked) {
                deletedItems.add(item);
            }
        }
        if (deletedItems.size() == 1) {
            DataItem item = deletedItems.get(0);
            int index = items.indexOf(item);
            items.remove(item);
            adapter.notifyItemRemoved(index);
        } else {
            items.removeAll(deletedItems);
            adapter.notifyDataSetChanged();
        }
        updateDeleteButton();
        stockStore.saveSportList(items);
        syncStocks();
    }

    private int countCheckedItems() {
        int counter = 0;
        for (DataItem item : items) {
            if (item.checked) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * New DataItems start unchecked, so items is replaced only when membership changed; an
     * unchanged set keeps the old objects and their check marks across resumes. Equal duplicates
     * from the store are skipped.
     */
    private void loadStocks() {
        List<DataItem> newItems = new ArrayList<>();
        newItems.add(headerItem);

        for (String site : stockStore.getSportSet()) {
            DataItem item = new DataItem(site, site);
            if (!newItems.contains(item)) {
                newItems.add(item);
            }
        }

        // Mutual containsAll compares membership regardless of order or count, so a sorted list
        // still matches the unsorted new one.
        if (!(newItems.containsAll(items) && items.containsAll(newItems))) {
            items.clear();
            items.addAll(newItems);
            // The header item is sorted along with the rows, while the adapter treats position 0
            // as the header whatever item sits there.
            Collections.sort(items, (DataItem o1, DataItem o2) -> compareByName(o1, o2));
            adapter.notifyDataSetChanged();
        }

        // A size of 1 or less means only the header is present, so the empty tip is shown.
        if (items.size() <= 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * String.compareTo orders by UTF-16 code unit, so uppercase names sort before lowercase ones.
     */
    private static int compareByName(DataItem o1, DataItem o2) {
        return o1.name.compareTo(o2.name);
    }

    private void syncStocks() {
        new SyncDataTask(getActivity(), false).uploadCardConfig(getContext());
    }

    /**
     * items.size() counts the header, so 6 means 5 stored entries, which matches MAX_STOCKS in the
     * toast; with 5 entries the add screen does not open. The network check comes next, then
     * FragmentActivity is opened with extra_fragment 2 and input method 17.
     */
    private void openAddStock() {
        Activity activity = getActivity();
        if (items.size() >= 6) {
            Toast.makeText(activity, getLimitMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
            Toast.makeText(activity, R.string.input_no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, FragmentActivity.class);
        intent.putExtra("extra_fragment", 2);
        intent.putExtra(EXTRA_INPUT_METHOD, 17);
        startActivity(intent);
    }

    private String getLimitMessage() {
        return getString(R.string.settings_add_sport_limit, MAX_STOCKS);
    }

    /**
     * Used for the limit message; the check in openAddStock compares against 6 directly.
     */
    private static final int MAX_STOCKS = 5;

    /**
     * View type 1 is the add header at position 0 and type 2 is a stock_item row; only row holders
     * are bound, so the header item's data is never shown.
     */
    class StockAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final LayoutInflater inflater;

        StockAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            if (viewType == 1) {
                View view = inflater.inflate(
                        R.layout.add_stock_header, parent, false);
                return new AddHeaderHolder(view);
            } else {
                View view = inflater.inflate(
                        R.layout.stock_item, parent, false);
                return new StockItemHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof StockItemHolder) {
                DataItem item = items.get(position);

                StockItemHolder itemHolder = (StockItemHolder) viewHolder;
                itemHolder.bind(item);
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
            } else {
                return 2;
            }
        }
    }

    /**
     * A row click toggles the checkbox, which calls onCheckedChanged, so taps on the row and taps
     * on the box go through one path.
     */
    class StockItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {
        TextView titleView;
        CheckBox checkBox;
        DataItem item;

        StockItemHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            checkBox = (CheckBox) itemView.findViewById(R.id.stock_item_checkbox);
            checkBox.setOnCheckedChangeListener(this);
            titleView = (TextView) itemView.findViewById(R.id.stock_item);
        }

        /**
         * item is set before setChecked because setChecked can fire onCheckedChanged; in the other
         * order a recycled holder would write the new state into its previous item.
         */
        public void bind(DataItem item) {
            this.item = item;
            titleView.setText(item.name);
            checkBox.setChecked(item.checked);
        }

        @Override
        public void onClick(View view) {
            checkBox.setChecked(!checkBox.isChecked());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // item is null until the first bind.
            if (this.item != null) {
                item.checked = isChecked;
            }
            updateDeleteButton();
        }
    }

    /**
     * Tapping the header runs openAddStock with its limit and network checks.
     */
    class AddHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AddHeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            openAddStock();
        }
    }
}
