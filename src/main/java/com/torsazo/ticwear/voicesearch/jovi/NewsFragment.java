/*
 * Shows one news item parsed from a JSON argument: its title, source line, abstract, an optional
 * image and action buttons. Whether the item has an endpoint decides the layout. With an endpoint,
 * the view is logged to analytics, the abstract is cut to six lines with a more button, and the
 * like and unlike buttons send feedback to the server. Without one, those three controls are
 * hidden. A send-to-phone button appears only when a link URL exists, and each tap is logged
 * through the inherited tracker.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torsazo.android.common.logging.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.TrackedFragment;
import com.torsazo.ticwear.voicesearch.model.DailyNews;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;
import com.torsazo.ticwear.voicesearch.utils.VoiceActionHelper;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;
import com.torsazo.wear.util.ConnectivityUtil;

public class NewsFragment extends TrackedFragment {
    private DailyNews.NewsDetail newsDetail;
    /**
     * Keeps the most recent feedback request; each tap replaces it with a new task.
     */
    private JsonHttpTask<Boolean> likeTask;

    public NewsFragment() {
    }

    public static NewsFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_content", content);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getArguments().getString("extra_content");
        Gson gson = new Gson();
        // newsDetail is read throughout onViewCreated and by the click handlers, so the JSON must
        // parse to a non-null object.
        newsDetail = gson.fromJson(content, DailyNews.NewsDetail.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jovi_news_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();

        if (newsDetail.endpoint != null) {
            // Only items that carry an endpoint are reported to analytics.
            VoiceSearchAnalytics.getInstance(activity).logTagEndpoint(newsDetail.endpoint);
        }

        Point screenSize = VoiceSearchUtils.getScreenSize(activity);

        TextView title = (TextView) view.findViewById(R.id.jovi_news_title);
        TextView time = (TextView) view.findViewById(R.id.jovi_news_time);
        ImageView image = (ImageView) view.findViewById(R.id.jovi_news_image);
        TextView news = (TextView) view.findViewById(R.id.jovi_news_content);
        TextView source = (TextView) view.findViewById(R.id.jovi_news_source);
        ImageView moreButton = (ImageView) view.findViewById(R.id.jovi_news_more);
        view.findViewById(R.id.jovi_divider1);
        view.findViewById(R.id.jovi_divider2);

        // Example: on a screen 320 pixels wide, the image is held at 160 pixels tall, as both its
        // minimum and its maximum height.
        image.setMaxHeight(screenSize.x / 2);
        image.setMinimumHeight(screenSize.x / 2);

        title.setText(newsDetail.title);
        time.setText(JoviUtil.formatNewsSource(newsDetail));
        news.setText(newsDetail.abs_l);

        // A cached copy of the image is used first; Glide loads from the URL only when JoviUtil
        // finds no cached copy. A URL that fails URLUtil.isValidUrl hides the image entirely.
        if (URLUtil.isValidUrl(newsDetail.getImageUrl())) {
            Uri uri = JoviUtil.getCachedImageUri(activity, newsDetail.getImageUrl());
            if (uri != null) {
                image.setImageURI(uri);
            } else {
                Glide.with(activity)
                        .load(newsDetail.getImageUrl())
                        .placeholder(R.drawable.ic_default_image).into(image);
            }

        } else {
            image.setVisibility(View.GONE);
        }

        LinearLayout likeButton = (LinearLayout) view.findViewById(R.id.jovi_action_like);
        LinearLayout unlikeButton = (LinearLayout) view.findViewById(R.id.jovi_action_unlike);
        VoiceSearchUtils.setBoxButton(likeButton, R.drawable.ic_jovi_favorite, R.string.jovi_like_more);
        VoiceSearchUtils.setBoxButton(unlikeButton, R.drawable.ic_jovi_clear, R.string.jovi_unlike_less);

        // Listeners are attached before the endpoint check; when the buttons are hidden, they
        // simply cannot be tapped.
        likeButton.setOnClickListener(this::onLikeClick);
        unlikeButton.setOnClickListener(this::onUnlikeClick);

        if (newsDetail.endpoint == null) {
            likeButton.setVisibility(View.GONE);
            unlikeButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            // The six-line limit applies only when there is an endpoint; expandContent lifts it
            // later.
            news.setMaxLines(6);
            moreButton.setOnClickListener(v -> expandContent(moreButton, news, v));
        }

        LinearLayout sendToPhone = (LinearLayout) view.findViewById(R.id.send_to_phone);
        // TextUtils.isEmpty treats a null link_url as empty too.
        if (TextUtils.isEmpty(newsDetail.link_url)) {
            sendToPhone.setVisibility(View.GONE);
        } else {
            VoiceSearchUtils.setBoxButton(sendToPhone, R.drawable.ic_open_phone,
                    R.string.watch_in_phone);
            // The lambda captures activity from onViewCreated, so openOnPhone uses that Activity
            // rather than calling getActivity() when tapped.
            sendToPhone.setOnClickListener(v -> openOnPhone(activity, v));
        }
    }

    private void onLikeClick(View v) {
        submitFeedback(true);
    }

    private void onUnlikeClick(View v) {
        submitFeedback(false);
    }

    /**
     * Expanding is one-way: once the more button is hidden, nothing in this class shows it again,
     * and the text stays unlimited.
     */
    private void expandContent(ImageView moreButton, TextView newsText, View v) {
        tracker.logEvent("news_detail_more");
        moreButton.setVisibility(View.GONE);
        newsText.setMaxLines(Integer.MAX_VALUE);
    }

    private void openOnPhone(Activity cxt, View v) {
        tracker.logEvent("news_launch_on_phone");
        VoiceActionHelper.openOnPhone(cxt, newsDetail.link_url, "/action/onebox/open_on_phone");
    }

    @SuppressLint("StaticFieldLeak")
    private void submitFeedback(boolean isLike) {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (!ConnectivityUtil.isConnected(activity)) {
            Toast.makeText(activity, R.string.check_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isLike) {
            tracker.logEvent("news_like");
            Toast.makeText(activity, R.string.jovi_like_tips, Toast.LENGTH_SHORT).show();
        } else {
            tracker.logEvent("news_unlike");
            Toast.makeText(activity, R.string.jovi_unlike_tips, Toast.LENGTH_SHORT).show();
        }

        String url = ServerUrls.getInstance(activity).getFeedbackUrl();
        likeTask = new JsonHttpTask<Boolean>(url) {
            @Override
            protected Boolean parseResult(JsonObject jsonObject) {
                return parseSuccess(jsonObject);
            }

            // Yields true only when the response has err_code equal to 0; a null response, or one
            // without err_code, gives false.
            protected Boolean parseSuccess(JsonObject jsonObject) {
                if (null == jsonObject || !jsonObject.has("err_code")) {
                    return false;
                }

                LogUtil.debug("HttpAsyncTask", "response : %s", jsonObject.toString());
                return (jsonObject.get("err_code").getAsInt() == 0);
            }
        };
        // Like and unlike share one URL and differ only in the body that
        // JoviUtil.buildNewsFeedbackBody builds from the isLike flag.
        likeTask.execute(JoviUtil.buildNewsFeedbackBody(activity, newsDetail, isLike));
    }
}
