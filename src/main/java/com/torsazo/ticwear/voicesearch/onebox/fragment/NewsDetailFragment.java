/*
 * Shows one news item: a title prefixed by tag labels, a summary, a source-and-date line, an
 * optional first image and a send-to-phone button. Unlike the other detail fragments, it binds
 * views in onViewCreated after calling the base implementation. It relies on onCreate having
 * created the label formatter. The image is fetched asynchronously as a bitmap with Glide and set
 * when ready. The date line is derived from a publish time given in seconds.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torsazo.assistant.engine.answer.data.NewsData.NewsItem;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsDetailFragment extends BoxDetailFragment<NewsItem> {

    private BoxLabelFormatter textHelper;
    private TextView titleView;
    private TextView descriptionView;
    private TextView dateView;
    private TextView sourceView;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cast to OneboxActivity before it is passed to the formatter, so this
        // fragment requires that host.
        textHelper = BoxLabelFormatter.getInstance((OneboxActivity) getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        OneboxActivity activity = (OneboxActivity) getActivity();
        titleView = (TextView) view.findViewById(R.id.title_view);
        dateView = (TextView) view.findViewById(R.id.date_view);
        descriptionView = (TextView) view.findViewById(R.id.description_view);
        imageView = (ImageView) view.findViewById(R.id.image_view);
        sourceView = (TextView) view.findViewById(R.id.source);

        LinearLayout sendToPhoneLayout = (LinearLayout) view.findViewById(R.id.send_to_phone);
        VoiceSearchUtils.setBoxButton(
                sendToPhoneLayout, R.drawable.ic_open_phone,
                R.string.watch_in_phone);

        NewsItem newsItem = entry;

        // The formatter combines tags and title into one styled text for the title view.
        CharSequence tagText = textHelper.buildLabelsWithText(newsItem.getTags(), newsItem.getTitle());
        titleView.setText(tagText);

        descriptionView.setText(newsItem.getSummary());
        dateView.setText(buildDateText());

        sourceView.setText(activity.getSourceText());
        int iconRes = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);

        String[] images = newsItem.getImages();
        // With no image URL, the image view is removed from layout so it leaves no empty space.
        if ((images == null) || (images.length == 0)) {
            imageView.setVisibility(View.GONE);
        } else {
            // Only the first URL is loaded, decoded as a bitmap and delivered through a
            // SimpleTarget instead of straight into the view.
            Glide.with(getActivity())
                    .load(images[0])
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource,
                                      GlideAnimation<? super Bitmap> glideAnimation) {
                            // Glide calls this once the decoded bitmap is available, and the
                            // bitmap replaces whatever the view showed before.
                            imageView.setImageBitmap(resource);
                        }
                    });
        }

        if (TextUtils.isEmpty(newsItem.getText())) {
            sendToPhoneLayout.setVisibility(View.GONE);
        }

        bindClick(sendToPhoneLayout, v -> sendToPhone(newsItem, v));
    }

    private void sendToPhone(NewsItem newsItem, View v) {
        EventTracker.trackEvent("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), newsItem);
    }

    private String buildDateText() {
        // The publish date is in seconds since the epoch; zero or a negative value is treated as
        // no date.
        long timestamp = entry.getPublishDate();
        if (timestamp <= 0) {
            // With no date, only the source name is shown.
            return entry.getSource();
        } else {
            // Seconds are multiplied by 1000 for Date, so 86400 becomes 86,400,000 ms; the
            // month-day text uses the default locale and time zone and looks like "03-15".
            String date = new SimpleDateFormat("MM-dd").format(new Date(timestamp * 1000L));
            return entry.getSource() + " " + date;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_news_detail;
    }
}
