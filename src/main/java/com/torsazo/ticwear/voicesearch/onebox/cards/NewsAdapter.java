/*
 * Shows news results as list cards that open NewsDetailFragment as their detail class. NewsHolder
 * merges the item's tags and title into one CharSequence through a shared BoxLabelFormatter for
 * the title view, and puts the summary in the description view.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.NewsData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.NewsDetailFragment;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;

public class NewsAdapter extends BoxAdapter<NewsData.NewsItem> {

    public NewsAdapter(Activity activity, NewsData.NewsItem[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return NewsDetailFragment.class;
    }

    @Override
    protected BoxAdapter<NewsData.NewsItem>.ViewHolder createViewHolder(View view) {
        return new NewsHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_news_list_item;
    }

    private class NewsHolder extends ViewHolder {
        /**
         * Fetched once per holder through getInstance, then reused for every item bound to it.
         */
        private BoxLabelFormatter formatter;
        private TextView titleView;
        private TextView descriptionView;


        NewsHolder(View view) {
            super(view);
            formatter = BoxLabelFormatter.getInstance(view.getContext());
            titleView = view.findViewById(R.id.title_view);
            descriptionView = view.findViewById(R.id.description_view);
        }

        @Override
        public void bindEntry(NewsData.NewsItem item) {
            // Tags and title go through a single formatter call, so both end up in the title view;
            // this holder has no separate tag view.
            CharSequence ssb = formatter.buildLabelsWithText(item.getTags(), item.getTitle());
            titleView.setText(ssb);
            descriptionView.setText(item.getSummary());
        }

    }
}
