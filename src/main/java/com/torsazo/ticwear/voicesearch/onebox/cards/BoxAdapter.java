/*
 * Base class for the card lists. It holds a fixed entries array and inflates each row from the
 * subclass's layout id, and it leaves it to the subclass's view holder to fill the row. A tap on a
 * row goes from ViewHolder.onClick to openDetail, which builds the subclass's detail fragment
 * through AdapterFactory. openDetail then gives the row's content and background views
 * position-numbered transition names and rising elevations, and starts a shared-element transition
 * through OneboxActivity. bindHolder clears those names each time a row is bound, so a recycled
 * row does not keep an earlier one.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;

public abstract class BoxAdapter<Entry> extends RecyclerView.Adapter {

    /**
     * Never replaced after construction; its length is the item count, so it must be non-null.
     */
    private final Entry[] entries;

    protected final Activity activity;

    protected final LayoutInflater inflater;

    /**
     * Starts at 10 and is pre-incremented, so the first call returns 11. openDetail calls it twice
     * per tap: the first tapped row gets background 11 and content 12, the next 13 and 14. Each
     * newly opened card sits above earlier ones, and the content always sits above its own
     * background.
     */
    private int nextElevation = 10;

    /**
     * A base name only; the row position is appended in openDetail, for example base + "3" for row
     * 3.
     */
    private String transitionName;

    private String bgTransitionName;

    public BoxAdapter(Activity activity, Entry[] entries) {
        this.activity = activity;
        this.entries = entries;
        this.transitionName = activity.getString(R.string.box_trans_name);
        this.bgTransitionName = activity.getString(R.string.box_bg_trans_name);
        this.inflater = LayoutInflater.from(activity);
        // Stable ids are simply the positions (see getItemId), which holds because the entries
        // array never changes.
        this.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        ViewHolder holder = createViewHolder(inflater.inflate(getLayoutId(), parent, false));
        // Without this, onClick has no adapter and taps do nothing.
        holder.setAdapter(this);
        return holder;
    }

    protected abstract int getLayoutId();

    protected abstract ViewHolder createViewHolder(View view);

    protected abstract Class<? extends BoxLayoutFragment> getDetailClass();

    public void bindHolder(ViewHolder holder, int position) {
        // Subclass holders override bindEntry without calling super, so the names that openDetail
        // set are cleared here, where every binding passes.
        View contentView = holder.itemView.findViewById(R.id.content_item);
        if (contentView != null) {
            contentView.setTransitionName(null);
        }
        View bgView = holder.itemView.findViewById(R.id.bg_view);
        if (bgView != null) {
            bgView.setTransitionName(null);
        }
        holder.bindEntry(entries[position]);
    }

    @Override
    public int getItemCount() {
        return entries.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * view is the tapped row itself, since the click listener is set on itemView. Its layout must
     * contain content_item and bg_view, because both are used without a null check.
     */
    protected void openDetail(View view, int position) {
        Class<? extends BoxLayoutFragment> detailClass = getDetailClass();
        if (detailClass == null) {
            return;
        }

        BoxLayoutFragment detailFragment = AdapterFactory.createDetailFragment(detailClass, position);
        VoiceSearchAnalytics.getInstance(activity).logFragmentShown(detailClass);
        View itemView = view.findViewById(R.id.content_item);
        View bgView = view.findViewById(R.id.bg_view);
        bgView.setTransitionName(bgTransitionName + position);
        bgView.setZ(nextElevation());
        itemView.setTransitionName(transitionName + position);
        itemView.setZ(nextElevation());
        openDetailFragment(itemView, bgView, detailFragment, detailClass.getSimpleName());
    }

    protected void openDetailFragment(
            View sharedElement, View sharedElementBg, Fragment detailFragment, String backstackName) {
        // Touch is locked for 600 ms only when the host is a OneboxActivity; other hosts start the
        // transition without the lock.
        if (activity instanceof OneboxActivity) {
            ((OneboxActivity) activity).lockTouch(600);
        }
        OneboxActivity.startSharedTransition(activity, sharedElement, sharedElementBg, detailFragment, backstackName);
    }

    private int nextElevation() {
        return ++nextElevation;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BoxAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(true);
            // The whole row is the click target, and this holder handles the click.
            itemView.setOnClickListener(this);
        }

        public void bindEntry(Entry entry) {
            // clear transition name
            itemView.setTransitionName(null);
        }

        @Override
        public void onClick(View v) {
            if (adapter != null) {
                // The position is read at click time rather than stored at bind time, so it
                // follows moves done by the RecyclerView.
                adapter.openDetail(v, getAdapterPosition());
            }
        }

        public void setAdapter(BoxAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
