/*
 * Fills a point-of-interest detail page from entry: title, phone, address, distance and a source
 * line with an icon. It also wires four action buttons: send to car, open on phone, call, and
 * navigate. Each button logs its click name and the page name through tracker, then hands the item
 * to a VoiceSearchUtils helper. All of this runs in onContentInflated, after the base class has
 * handled the inflated view.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.PoiData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class PoiDetailFragment extends BoxDetailFragment<PoiData.PoiItem> {
    private TextView titleView;
    private TextView phoneView;
    private TextView addressView;
    private TextView distanceView;
    private TextView telView;
    private TextView addressButton;
    private TextView sourceView;

    @Override
    public void onContentInflated(View rootView) {
        super.onContentInflated(rootView);
        telView = (TextView) rootView.findViewById(R.id.tel);
        addressButton = (TextView) rootView.findViewById(R.id.address);
        sourceView = (TextView) rootView.findViewById(R.id.source);
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        phoneView = (TextView) rootView.findViewById(R.id.phone_view);
        addressView = (TextView) rootView.findViewById(R.id.address_view);
        distanceView = (TextView) rootView.findViewById(R.id.distance_view);

        OneboxActivity activity = (OneboxActivity) getActivity();
        PoiData.PoiItem poiItem = entry;

        titleView.setText(poiItem.getTitle());
        phoneView.setText(poiItem.getPhone());
        addressView.setText(poiItem.getAddress());
        // An empty or null distance shows the "unknown" string. Otherwise the value, for example
        // "500m", is inserted into the box_distance template.
        String distance = poiItem.getDistance();
        if (TextUtils.isEmpty(distance)) {
            distanceView.setText(R.string.box_distance_unknown);
        } else {
            String distanceInfo = getResources().getString(R.string.box_distance, distance);
            distanceView.setText(distanceInfo);
        }

        LinearLayout sendToAuto = (LinearLayout) rootView.findViewById(R.id.send_to_auto);
        // The car button is styled only when speech is available on the activity. Otherwise it is
        // removed from the layout with GONE.
        if (VoiceSearchUtils.isSpeechAvailable(activity)) { // show send to car
            VoiceSearchUtils.setBoxButtonStyled(sendToAuto, R.drawable.ic_car, R.string.send_to_auto, true);
        } else { // hide send to car
            sendToAuto.setVisibility(View.GONE);
        }

        LinearLayout sendToPhone = (LinearLayout) rootView.findViewById(R.id.send_to_phone);
        VoiceSearchUtils.setBoxButton(sendToPhone, R.drawable.ic_open_phone, R.string.watch_in_phone);
        // The open-on-phone button is hidden when the item has no text.
        if (TextUtils.isEmpty(poiItem.getText())) {
            sendToPhone.setVisibility(View.GONE);
        }

        // The lambdas capture poiItem and pass the clicked view, which the handlers ignore.
        bindClick(sendToAuto, v -> PoiDetailFragment.this.sendToAuto(poiItem, v));
        bindClick(sendToPhone, v -> PoiDetailFragment.this.sendToPhone(poiItem, v));
        bindClick(telView, v -> PoiDetailFragment.this.callTel(poiItem, v));
        bindClick(addressButton, v -> PoiDetailFragment.this.navigateToAddress(poiItem, v));

        // Without a phone number the call button disappears. phoneView above is filled either way.
        if (TextUtils.isEmpty(poiItem.getPhone())) {
            telView.setVisibility(View.GONE);
        } else {
            telView.setText(poiItem.getPhone());
        }
        addressButton.setText(poiItem.getAddress());
        sourceView.setText(activity.getSourceText());
        // The icon comes from the activity's subtitle and is drawn at the start side of the source
        // text.
        int iconRes = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    /**
     * Logs "send_auto" and then passes the item to openPhoneAction.
     */
    private void sendToAuto(PoiData.PoiItem poiItem, View ignore) {
        tracker.trackClick("send_auto", getPageName());
        VoiceSearchUtils.openPhoneAction(getActivity(), poiItem);
    }

    /**
     * Logs "send_phone" and then opens the item's answer through openUrlAnswer.
     */
    private void sendToPhone(PoiData.PoiItem poiItem, View ignore) {
        tracker.trackClick("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), poiItem);
    }

    /**
     * Logs "tel_button" and then hands the item to openPoiPhone.
     */
    private void callTel(PoiData.PoiItem poiItem, View ignore) {
        tracker.trackClick("tel_button", getPageName());
        VoiceSearchUtils.openPoiPhone(getActivity(), poiItem);
    }

    /**
     * Logs "address_button" and then opens the item on a map through openMapAnswer.
     */
    private void navigateToAddress(PoiData.PoiItem poiItem, View ignore) {
        tracker.trackClick("address_button", getPageName());
        VoiceSearchUtils.openMapAnswer(getActivity(), poiItem);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_poi_detail;
    }
}
