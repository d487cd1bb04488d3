/*
 * Shows news items in a RecyclerView, with an optional loading footer row after the last item.
 * items holds the news and loadingFooter says whether the footer sits at position items.size();
 * getItemCount, getItemViewType and the notify calls in setFooterVisible and appendNews keep the
 * two in step. LoadMoreListener drives the footer and appends pages. Clicking a news row opens
 * FragmentActivity with the item as JSON, while the bottomMarker row ignores clicks.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.FragmentActivity;
import com.torsazo.ticwear.voicesearch.model.DailyNews;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * True while the footer row exists; it adds one to getItemCount.
     */
    private boolean loadingFooter;
    private final List<DailyNews.NewsDetail> items = new ArrayList<>();
    // Sentinel item appended after the last page; shown as the end-of-list label.
    public static final DailyNews.NewsDetail bottomMarker = new DailyNews.NewsDetail();

    /**
     * Keeps the bound item so onClick knows what to open.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DailyNews.NewsDetail item;
        TextView labelView;
        View dividerView;
        ImageView imageView;
        TextView titleView;

        NewsViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.jovi_news_title1);
            this.labelView = (TextView) view.findViewById(R.id.jovi_news_label1);
            this.dividerView = view.findViewById(R.id.jovi_title1_divider);
            this.imageView = (ImageView) view.findViewById(R.id.jovi_news_image);
            view.setOnClickListener(this);
        }

        public void bind(DailyNews.NewsDetail item) {
            this.item = item;
            // Identity comparison, so only the shared instance counts as the marker, even if
            // another item has equal fields.
            if (item == NewsAdapter.bottomMarker) {
                this.titleView.setText(null);
                this.dividerView.setVisibility(View.GONE);
                this.titleView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.GONE);
                this.labelView.setText(R.string.jovi_news_bottom);
                return;
            }
            // Rows are recycled, so views hidden for the marker are made visible again here.
            this.dividerView.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(item.title);
            this.labelView.setText(JoviUtil.formatNewsSource(item));
            if (TextUtils.isEmpty(item.getImageUrl())) {
                this.imageView.setVisibility(View.GONE);
                return;
            }
            this.imageView.setVisibility(View.VISIBLE);
            // Glide shows the placeholder until the image loads.
            Glide.with(this.itemView.getContext()).load(item.getImageUrl()).placeholder(R.drawable.ic_default_image_small).into(this.imageView);
        }

        @Override
        public void onClick(View v) {
            // item is null if the row is clicked before its first bind.
            if (this.item != null && this.item != NewsAdapter.bottomMarker) {
                // The item travels as JSON in extra_content with extra_fragment 5, the same pair
                // of extras that defaultContentPendingIntent sets.
                String json = new Gson().toJson(this.item);
                Context context = v.getContext();
                Intent intent = new Intent();
                intent.setClass(context, FragmentActivity.class);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("extra_fragment", 5);
                intent.putExtra("extra_content", json);
                // Started with the view's own context, and with no new-task flag.
                context.startActivity(intent);
            }
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View view) {
            super(view);
        }
    }

    NewsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    // View type 1 is a news item, anything else is the loading footer.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // attachToRoot is false so the RecyclerView attaches the row itself.
            View view = this.inflater.inflate(R.layout.jr_news_item, parent, false);
            return new NewsViewHolder(view);
        }
        View view = this.inflater.inflate(R.layout.jr_progress, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind.
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder newsHolder = (NewsViewHolder) holder;
            newsHolder.bind(this.items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 items with the footer on gives count 11, and only position 10 returns type
        // 2.
        if (!this.loadingFooter || position != this.items.size()) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        if (this.loadingFooter) {
            return this.items.size() + 1;
        }
        return this.items.size();
    }

    public void setFooterVisible(boolean visible) {
        int count = this.items.size();
        // Ignored with no items, and when already in the requested state, so the same position is
        // never inserted or removed twice.
        if (count == 0 || this.loadingFooter == visible) {
            return;
        }
        this.loadingFooter = visible;
        if (visible) {
            // The footer sits at position count, just after the last item.
            notifyItemInserted(count);
        } else {
            notifyItemRemoved(count);
        }
    }

    public void appendNews(List<DailyNews.NewsDetail> news) {
        int count = this.items.size();
        // The footer is removed first so the new range starts at the old count. With 10 items and
        // the footer on, position 10 is removed and then, for 5 new items, positions 10 to 14 are
        // inserted.
        if (this.loadingFooter) {
            this.loadingFooter = false;
            notifyItemRemoved(count);
        }
        this.items.addAll(news);
        notifyItemRangeInserted(count, news.size());
    }
}
