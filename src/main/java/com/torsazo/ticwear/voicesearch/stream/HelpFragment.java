/*
 * Lists help items in a vertical RecyclerView and turns a tap on an item into a query through a
 * TextQueryPresenter, tagged as coming from help. The presenter is created in onCreate and told
 * about resume and pause, so it follows the fragment's lifecycle. Each view holder reports taps
 * with its adapter position to the adapter, which maps the position back to an item and calls
 * openHelpItem.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.TrackedFragment;
import com.torsazo.ticwear.voicesearch.model.HelpItem;
import com.torsazo.ticwear.voicesearch.utils.HelpItemLoader;
import com.torsazo.ticwear.voicesearch.utils.LayoutUtils;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

import java.util.List;

public class HelpFragment extends TrackedFragment {

    RecyclerView helpList;
    LinearLayoutManager layoutManager;
    TextQueryPresenter helpLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it exists by the time onResume calls onResumed on it.
        helpLogger = new TextQueryPresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout content = (RelativeLayout) view.findViewById(R.id.help_view);
        LayoutUtils.adjustLayout(content);

        HelpAdapter adapter = new HelpAdapter(HelpItemLoader.getHelpItems(getActivity()));
        helpList = (RecyclerView) view.findViewById(R.id.list);
        helpList.setAdapter(adapter);

        // The float from the helper is cut to whole pixels and applied to the left and right only;
        // top and bottom keep the layout's padding.
        int padding = (int) VoiceSearchUtils.getPaddingFraction(getActivity());
        helpList.setPadding(padding, helpList.getPaddingTop(), padding, helpList.getPaddingBottom());

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        helpList.setLayoutManager(layoutManager);
        // Declares that changes to items don't change the list's own size, so RecyclerView can
        // skip laying itself out again.
        helpList.setHasFixedSize(true);

        ScrollBarUtils.attachRecyclerScrollBar(helpList, content);
    }

    @Override
    public void onResume() {
        super.onResume();
        helpLogger.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        helpLogger.onPaused();
    }

    private void openHelpItem(HelpItem item) {
        // Sends the item's query text with an empty second argument and the fixed tags "help" and
        // "help_click".
        helpLogger.query(item.getQuery(), "", "help", "help_click");
    }

    private static class HelpViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ImageView iconView;
        private TextView textView;
        private ItemClickListener listener;

        HelpViewHolder(View view, ItemClickListener listener) {
            super(view);
            this.listener = listener;

            // These ids come from the wearable support library, so help_item must use them.
            iconView = (ImageView) view.findViewById(android.support.wearable.R.id.icon);
            textView = (TextView) view.findViewById(android.support.wearable.R.id.action_text);
            view.setOnClickListener(this);
        }

        public void bind(HelpItem item) {
            iconView.setImageResource(item.getIconResId());
            textView.setText(item.getText());
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it reflects where the holder currently sits in
            // the adapter.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A raw Adapter, so onBindViewHolder receives a plain ViewHolder and casts it; every holder
     * comes from onCreateViewHolder, so the cast holds.
     */
    private class HelpAdapter extends RecyclerView.Adapter
            implements ItemClickListener {

        /**
         * Comes from HelpItemLoader and is never changed in this class, so the count and positions
         * stay stable.
         */
        private List<HelpItem> items;

        HelpAdapter(List<HelpItem> items) {
            this.items = items;
        }

        @Override
        public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout parameters but not attached, because
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.help_item, parent, false);
            return new HelpViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HelpViewHolder helpHolder = (HelpViewHolder) holder;
            helpHolder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onItemClick(View view, int position) {
            openHelpItem(items.get(position));
        }
    }
}
