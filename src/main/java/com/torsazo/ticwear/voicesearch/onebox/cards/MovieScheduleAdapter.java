/*
 * Shows a cinema's screenings of a movie as list cards that open MovieScheduleFragment as their
 * detail class. MovieScheduleHolder caches its views and a BoxLabelFormatter. bindEntry sets the
 * cinema name, date and movie name, fills the tag row from buildTags, and puts a screening-count
 * text from VoiceSearchUtils in the price view. buildTags merges the space-separated tags of every
 * show time into one set before formatting them as labels.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.MovieScheduleData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.MovieScheduleFragment;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MovieScheduleAdapter extends BoxAdapter<MovieScheduleData.MovieSchedule> {
    public MovieScheduleAdapter(Activity activity, MovieScheduleData.MovieSchedule[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return MovieScheduleFragment.class;
    }

    @Override
    protected BoxAdapter<MovieScheduleData.MovieSchedule>.ViewHolder createViewHolder(View view) {
        return new MovieScheduleHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_movie_schedule_list_item;
    }

    private class MovieScheduleHolder extends ViewHolder {
        private BoxLabelFormatter formatter;
        private TextView titleView;
        private TextView descriptionView;
        private TextView dateView;
        private TextView tagView;
        private TextView priceView;

        MovieScheduleHolder(View view) {
            super(view);
            Context context = view.getContext();
            formatter = BoxLabelFormatter.getInstance(context);
            titleView = view.findViewById(R.id.title_view);
            descriptionView = view.findViewById(R.id.description_view);
            dateView = view.findViewById(R.id.date_view);
            tagView = view.findViewById(R.id.tag_view);
            priceView = view.findViewById(R.id.price_view);
        }

        @Override
        public void bindEntry(MovieScheduleData.MovieSchedule item) {
            titleView.setText(item.getCinemaName());
            dateView.setText(item.getDate());
            descriptionView.setText(item.getMovieName());
            Context context = itemView.getContext();
            CharSequence ssb = buildTags(item);
            tagView.setText(ssb);
            // The price view holds the screening-count text built from the whole schedule item,
            // not a price.
            String description = VoiceSearchUtils.getScreeningCountText(context, item);
            priceView.setText(description);
        }

        /**
         * Returns null when there are no show times, and setting that null text clears the tag
         * view.
         */
        private CharSequence buildTags(MovieScheduleData.MovieSchedule item) {
            MovieScheduleData.ShowTime[] items = item.getItems();
            if (items == null || items.length == 0) {
                return null;
            }
            // The HashSet drops tags repeated across show times, so "3D IMAX" and "3D" give {"3D",
            // "IMAX"}; its iteration order is unspecified, so labels may not keep their arrival
            // order.
            Set<String> tagSet = new HashSet<>();
            for (int i = 0; i < items.length; i++) {
                String tag = items[i].getTag();
                // Null or empty tags are skipped so they add no blank label; when every tag is
                // empty, the formatter gets a zero-length array.
                if (!TextUtils.isEmpty(tag)) {
                    Collections.addAll(tagSet, tag.split(" "));
                }
            }
            // Sizing the array to the set lets toArray fill it in place instead of allocating a
            // new array.
            String[] tags = new String[tagSet.size()];
            tagSet.toArray(tags);
            return formatter.buildLabels(tags);
        }
    }
}
