/*
 * Backs a RecyclerView with a list of StreamItem entries, handing view-type lookup and holder
 * creation to StreamViews and binding through each StreamViewHolder. Items can be prepended in
 * bulk or appended one at a time. Bound rows that have an action, or text rows with a long prompt,
 * carry their item as the view tag and share one click listener that passes the tag on to the
 * registered OnItemClickListener.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.stream.holder.StreamViewHolder;
import com.torsazo.ticwear.voicesearch.stream.holder.TextHolder;

import java.util.ArrayList;
import java.util.List;

public class StreamAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<StreamItem> items = new ArrayList<>();

    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StreamViewHolder)holder, position);
    }

    public static interface OnItemClickListener {
        public void onItemClick(StreamItem item);
    }

    public StreamAdapter(Context ctx) { this.context = ctx; }

    /**
     * One instance is shared by every clickable row. It reads the item back from the view tag that
     * bindHolder sets, so a row whose tag was cleared, or a click with no listener registered,
     * does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StreamItem item = (StreamItem) v.getTag();
            if (item != null && listener != null) {
                listener.onItemClick(item);
            }
        }
    };

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public void prependItems(List<StreamItem> items) {
        if ((items == null) || items.isEmpty()) {
            return;
        }
        // Inserting at index 0 keeps the given order ahead of the existing rows: [C] plus [A, B]
        // gives [A, B, C]. Every old position shifts, so the whole list is refreshed.
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    public void addItem(StreamItem item, boolean animate) {
        items.add(item);
        if (animate) {
            // The appended item is always at the last index, size - 1.
            notifyItemInserted(items.size() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        final StreamItem item = items.get(position);
        // The item's type becomes the view type that createHolder later receives to pick the
        // holder.
        return StreamViews.getStreamType(item.getType());
    }

    public StreamViewHolder createHolder(ViewGroup parent, int viewType) {
        return StreamViews.createStreamView(parent, viewType);
    }

    public void bindHolder(StreamViewHolder holder, int position) {
        final StreamItem item = items.get(position);
        holder.bind(item, position);

        // A prompt of 28 or more characters makes a text row clickable even without an action.
        boolean longPrompt = ((holder instanceof TextHolder) && (item.getPrompt().length() > 27));
        if (holder.hasAction() || longPrompt) {
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(clickListener);
        } else {
            // Recycled holders can still carry the tag and listeners from an earlier clickable
            // item, so they are reset here.
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnTouchListener(null);
        }
    }

    @Override
    public int getItemCount() { return this.items.size(); }
}
