/*
 * Shows an encyclopedia-style answer: a title, a square image loaded with Glide, an introduction,
 * and a coloured list of key/value details. BoxLayoutFragment calls onContentInflated once, right
 * after inflation. That method looks up the views, reads the BaikeData result from the hosting
 * OneboxActivity, and fills them through bindDetail. It then wires the send-to-phone and
 * view-photo buttons. The two append helpers build the detail text in a single
 * SpannableStringBuilder, each span covering only the text just appended.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsazo.assistant.engine.answer.data.BaikeData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.onebox.PhotoActivity;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class BaikeFragment extends BoxDetailFragment<BaikeData.KeyValue> {
    private TextView titleView;
    private ImageView photoView;
    private TextView summaryView;
    private TextView briefView;
    private LinearLayout photoButton;

    private View rootView;
    /**
     * Image size in pixels from VoiceSearchUtils; bindDetail uses it for both width and height, so
     * the picture is always requested square.
     */
    private int contentWidth;

    @Override
    public void onContentInflated(View contentView) {
        super.onContentInflated(contentView);
        this.rootView = contentView;

        // The host must be a OneboxActivity, otherwise this cast throws ClassCastException.
        final OneboxActivity activity = (OneboxActivity) getActivity();
        contentWidth = VoiceSearchUtils.getBaikeImageWidth(activity);

        // init view
        titleView = (TextView) contentView.findViewById(R.id.box_name);
        photoView = (ImageView) contentView.findViewById(R.id.box_photo);
        summaryView = (TextView) contentView.findViewById(R.id.box_summary);
        briefView = (TextView) contentView.findViewById(R.id.box_brief);
        photoButton = (LinearLayout) contentView.findViewById(R.id.view_photo);
        VoiceSearchUtils.setBoxButton(photoButton, R.drawable.ic_photo, R.string.view_photo);

        LinearLayout sendBtn = (LinearLayout) contentView.findViewById(R.id.send_to_phone);
        VoiceSearchUtils.setBoxButton(sendBtn, R.drawable.ic_open_phone, R.string.watch_in_phone);

        // The data comes from the activity's result item, not from the per-box entry loaded in
        // BoxDetailFragment.onCreate.
        BaikeData baikeData = (BaikeData) activity.getResultItem();
        bindDetail(baikeData.params);

        // With no text to send, the phone button is hidden; its click is still bound below but
        // cannot be reached.
        if (TextUtils.isEmpty(baikeData.params.getText())) {
            sendBtn.setVisibility(View.GONE);
        }

        // The lambdas capture baikeData, so later clicks act on the item that was bound here.
        bindClick(sendBtn, (v) -> onSendPhoneClick(baikeData, v));

        // view photo
        bindClick(photoButton, (v) -> onViewPhotoClick(baikeData, v));
    }

    private void onSendPhoneClick(BaikeData baikeData, View view) {
        EventTracker.trackEvent("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), baikeData.params);
    }

    private void onViewPhotoClick(BaikeData baikeData, View view) {
        EventTracker.trackEvent("view_photo", getPageName());
        PhotoActivity.start(getActivity(), baikeData.params.getBackgroundUrl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_baike;
    }

    @Override
    protected int getPaddingViewId() {
        return R.id.box_detail_content_layout;
    }

    @Override
    public boolean isSharedTransition() {
        return false;
    }

    /**
     * Appends two spaces and a newline sized in dip (the true flag), which acts as a blank line of
     * that height; for example, size 4 gives a 4-dip gap.
     */
    private void appendSpacer(int size, SpannableStringBuilder builder) {
        int start = builder.length();
        builder.append("  \n");
        int end = builder.length();
        builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * The span covers exactly the text just appended, from the old length to the new one;
     * INCLUSIVE_EXCLUSIVE means text later inserted at the start would take the colour, but text
     * at the end would not.
     */
    private void appendColored(ForegroundColorSpan colorSpan, SpannableStringBuilder builder, String text) {
        int length = builder.length();
        builder.append(text);
        builder.setSpan(colorSpan, length, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    public void bindDetail(BaikeData.BaikeParams params) {
        titleView.setText(params.getNameZh());
        // Glide is asked for a contentWidth by contentWidth image, so the bitmap is decoded at
        // that square size.
        Glide.with(getActivity()).load(params.getBackgroundUrl()).override(contentWidth, contentWidth)
                .into(photoView);
        summaryView.setText(params.getIntroduction());
        briefView.setText(buildItemsText(params));
    }

    /**
     * Builds the detail text. It returns null when there are no details, so setText leaves the
     * brief empty.
     */
    private CharSequence buildItemsText(BaikeData.BaikeParams params) {
        BaikeData.KeyValue[] items = params.getDetails();
        if (items == null) {
            return null;
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder();

        // Each pair becomes: the key in grey, a newline, a 4-dip spacer, the value in white, a
        // newline, and a 16-dip spacer. For example, key "A" and value "B" give "A\n  \nB\n  \n".
        for (int i = 0; i < items.length; i++) {
            BaikeData.KeyValue item = items[i];
            // A new span object is made for each append, because setting a span object that is
            // already attached moves it instead of adding a second copy.
            appendColored(new ForegroundColorSpan(0xFF888888), builder, item.key);
            builder.append("\n");
            appendSpacer(4, builder);
            appendColored(new ForegroundColorSpan(0xFFFFFFFF), builder, item.value);
            builder.append("\n");
            appendSpacer(16, builder);
        }
        return builder;
    }
}
