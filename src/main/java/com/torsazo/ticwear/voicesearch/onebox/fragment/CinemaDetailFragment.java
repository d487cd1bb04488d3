/*
 * Binds a cinema point of interest, taken from the entry field, into a detail card. The card shows
 * title, business hours, distance, space-separated tags drawn as labels, phone number, address,
 * and the answer source with its icon. Click handlers cover sending the place to the car, opening
 * it on the phone, viewing screenings, calling the number and opening the address on a map. Button
 * visibility follows the data: the car button needs speech to be available, the phone button needs
 * item text, and the number view needs a phone string.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.PoiData.PoiItem;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.BoxLabelFormatter;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

/**
 * 电影院详情
 */
public class CinemaDetailFragment extends BoxDetailFragment<PoiItem> {

    /**
     * These view references are assigned in onContentInflated and are read only while binding
     * there.
     */
    private TextView telView;
    private TextView addressView;
    private TextView sourceView;
    private TextView titleView;
    private TextView openTimeView;
    private TextView distanceView;
    private TextView tagView;

    @Override
    public void onContentInflated(View contentView) {
        super.onContentInflated(contentView);
        telView = (TextView) contentView.findViewById(R.id.tel);
        addressView = (TextView) contentView.findViewById(R.id.address);
        sourceView = (TextView) contentView.findViewById(R.id.source);
        titleView = (TextView) contentView.findViewById(R.id.title_view);
        openTimeView = (TextView) contentView.findViewById(R.id.open_time_view);
        distanceView = (TextView) contentView.findViewById(R.id.distance_view);
        tagView = (TextView) contentView.findViewById(R.id.tag_view);

        OneboxActivity activity = (OneboxActivity) getActivity();
        // entry is read without a null check, so it must be set before the content is inflated or
        // the next line throws NullPointerException.
        PoiItem poiItem = entry;
        titleView.setText(poiItem.getTitle());
        openTimeView.setText(poiItem.getBusinessHours());

        String distance = poiItem.getDistance();
        // A null or empty distance shows the unknown-distance string; otherwise the raw value is
        // inserted into the box_distance format string.
        if (TextUtils.isEmpty(distance)) {
            distanceView.setText(R.string.box_distance_unknown);
        } else {
            String distanceText = getResources().getString(R.string.box_distance, distance);
            distanceView.setText(distanceText);
        }

        String tags = poiItem.getTag();
        // Tags arrive as one space-separated string, so "3D IMAX" becomes two labels; a null or
        // empty tag string leaves the tag view as laid out.
        if (!TextUtils.isEmpty(tags)) {
            CharSequence labelsText = BoxLabelFormatter.getInstance(activity).buildLabels(tags.split(" "));
            tagView.setText(labelsText);
        }

        LinearLayout autoLayout = (LinearLayout) contentView.findViewById(R.id.send_to_auto);
        // The car button is styled only when speech is available; otherwise it is removed from
        // layout with GONE, so it takes no space.
        if (VoiceSearchUtils.isSpeechAvailable(activity)) {
            VoiceSearchUtils.setBoxButtonStyled(autoLayout, R.drawable.ic_car, R.string.send_to_auto, true);
        } else {
            autoLayout.setVisibility(View.GONE);
        }

        LinearLayout cinemaInfo = (LinearLayout) contentView.findViewById(R.id.cinema_info);
        VoiceSearchUtils.setBoxButton(cinemaInfo, R.drawable.ic_local_movies, R.string.movie_screenings);
        cinemaInfo.setVisibility(View.GONE);

        LinearLayout phoneLayout = (LinearLayout) contentView.findViewById(R.id.send_to_phone);
        VoiceSearchUtils.setBoxButton(phoneLayout, R.drawable.ic_open_phone, R.string.watch_in_phone);
        // With no item text there is nothing to open on the phone, so the phone button is hidden.
        if (TextUtils.isEmpty(poiItem.getText())) {
            phoneLayout.setVisibility(View.GONE);
        }

        // Clicks are bound even on views that may be hidden; GONE views receive no taps, so the
        // handlers cannot fire for them.
        bindClick(autoLayout, (view) -> sendToAuto(poiItem, view));
        bindClick(phoneLayout, (view) -> sendToPhone(poiItem, view));
        bindClick(cinemaInfo, (view) -> openCinemaInfo(poiItem, view));

        bindClick(telView, (view) -> callTel(poiItem, view));
        bindClick(addressView, (view) -> openAddress(poiItem, view));

        // A missing phone number hides the number view, so callTel is only reachable when a number
        // is shown.
        if (TextUtils.isEmpty(poiItem.getPhone())) {
            telView.setVisibility(View.GONE);
        } else {
            telView.setText(poiItem.getPhone());
        }
        addressView.setText(poiItem.getAddress());

        sourceView.setText(activity.getSourceText());
        // getSourceIcon maps the activity subtitle to a drawable id. Passing it as the first
        // argument of the relative-drawables call puts it on the start side of the source text.
        int drawableRight = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableRight, 0, 0, 0);
    }

    private void sendToAuto(PoiItem poiItem, View view) {
        EventTracker.trackEvent("send_auto", getPageName());
        VoiceSearchUtils.openPhoneAction(getActivity(), poiItem);
    }

    private void sendToPhone(PoiItem poiItem, View view) {
        EventTracker.trackEvent("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), poiItem);
    }

    private void openCinemaInfo(PoiItem poiItem, View view) {
        EventTracker.trackEvent("cinema_info", getPageName());
        VoiceSearchUtils.startCinemaSchedule(poiItem.getId(), null, null);
    }

    private void callTel(PoiItem actionItem, View view) {
        EventTracker.trackEvent("tel_button", getPageName());
        VoiceSearchUtils.openPoiPhone(getActivity(), actionItem);
    }

    private void openAddress(PoiItem actionItem, View view) {
        EventTracker.trackEvent("address_button", getPageName());
        VoiceSearchUtils.openMapAnswer(getActivity(), actionItem);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_cinema_detail;
    }
}
