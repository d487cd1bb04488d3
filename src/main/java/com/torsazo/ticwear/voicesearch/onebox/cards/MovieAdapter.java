/*
 * Shows movie results as list cards that open MovieDetailFragment as their detail class.
 * MovieHolder caches its views and a BoxLabelFormatter in its constructor. bindEntry fills in the
 * name, the tag labels, the category, the duration and a score line, and Glide loads the
 * background URL into the poster view.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsazo.assistant.engine.answer.data.MovieData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.MovieDetailFragment;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;

public class MovieAdapter extends BoxAdapter<MovieData.MovieInfo> {

    public MovieAdapter(Activity activity, MovieData.MovieInfo[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return MovieDetailFragment.class;
    }

    @Override
    protected BoxAdapter<MovieData.MovieInfo>.ViewHolder createViewHolder(View view) {
        return new MovieHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_movie_list_item;
    }

    private class MovieHolder extends ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView boxTypeView;
        private TextView durationView;
        private TextView priceView;
        private ImageView posterView;
        /**
         * Obtained through getInstance with the view's context, not constructed per holder, and
         * reused for every item this holder binds.
         */
        private BoxLabelFormatter formatter;

        MovieHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            subtitleView = view.findViewById(R.id.subtitle_view);
            boxTypeView = view.findViewById(R.id.box_type_view);
            durationView = view.findViewById(R.id.box_duration_view);
            priceView = view.findViewById(R.id.price_view);
            posterView = view.findViewById(R.id.movie_image);
            formatter = BoxLabelFormatter.getInstance(view.getContext());
        }

        @Override
        public void bindEntry(MovieData.MovieInfo item) {
            Context context = itemView.getContext();
            titleView.setText(item.getName());
            String tag = item.getTag();
            // Tags are separated by single spaces, so "A B" becomes the labels {"A","B"}. The
            // subtitle shows labels only when the tag is non-empty; otherwise it is cleared.
            if (!TextUtils.isEmpty(tag)) {
                String[] labels = tag.split(" ");
                // buildLabels receives the whole split array and returns one CharSequence, so all
                // labels share the single subtitle view.
                CharSequence ssb = formatter.buildLabels(labels);
                subtitleView.setText(ssb);
            } else {
                subtitleView.setText(null);
            }
            boxTypeView.setText(item.getCategory());
            durationView.setText(item.getDuration());
            // String.valueOf turns whatever type getScore returns into text, so it can fill the
            // string argument of the movie_score format.
            String score = String.valueOf(item.getScore());
            priceView.setText(context.getString(R.string.movie_score, score));
            // The poster view shows the image at the background URL, loaded asynchronously by
            // Glide and tied to the item view's context.
            Glide.with(context).load(item.getBackgroundUrl()).into(posterView);
        }

    }
}
