/*
 * Shared detail screen for a point of interest such as a restaurant. onViewCreated runs after the
 * base class has inflated and padded the content. It looks up every view and sets up and binds the
 * action buttons, hiding those that do not apply. It then fills the text fields from getEntry().
 * Subclasses supply the entry and may override hasNearbyActions, getDescription and getPriceText.
 * Each click handler records an event and then hands the item to a VoiceSearchUtils action.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.PoiData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public abstract class RestaurantBaseFragment<Entry extends PoiData.PoiItem>
        extends BoxDetailFragment<Entry> {
    private TextView titleView;
    private TextView priceView;
    private ImageView scoreView;

    private TextView distanceView;
    private TextView descriptionView;
    private TextView telView;
    private TextView addressView;
    private TextView sourceView;

    /**
     * Supplied by the subclass. getDescription and getPriceText call it again instead of caching
     * it.
     */
    protected abstract PoiData.PoiItem getEntry();

    /**
     * Return false to hide both the nearby-bus and nearby-restaurant buttons.
     */
    protected boolean hasNearbyActions() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The entry is read once here, and all click lambdas below capture this same object.
        PoiData.PoiItem poiItem = getEntry();
        OneboxActivity activity = (OneboxActivity) getActivity();

        // title view
        titleView = (TextView) view.findViewById(R.id.title_view);
        priceView = (TextView) view.findViewById(R.id.price_view);
        scoreView = (ImageView) view.findViewById(R.id.score_view);
        distanceView = (TextView) view.findViewById(R.id.distance_view);
        descriptionView = (TextView) view.findViewById(R.id.description_view);
        telView = (TextView) view.findViewById(R.id.tel);
        addressView = (TextView) view.findViewById(R.id.address);
        sourceView = (TextView) view.findViewById(R.id.source);

        // send to auto
        LinearLayout sendAutoButton = (LinearLayout) view.findViewById(R.id.send_to_auto);
        // Send-to-auto is shown only when speech is available; its click is still bound below even
        // when the button is hidden.
        if (VoiceSearchUtils.isSpeechAvailable(activity)) {
            VoiceSearchUtils
                    .setBoxButtonStyled(sendAutoButton, R.drawable.ic_car, R.string.send_to_auto,
                            true);
        } else {
            sendAutoButton.setVisibility(View.GONE);
        }

        // send to phone
        LinearLayout sendPhoneButton = (LinearLayout) view.findViewById(R.id.send_to_phone);
        VoiceSearchUtils.setBoxButton(sendPhoneButton, R.drawable.ic_open_phone, R.string
                .watch_in_phone);
        LinearLayout nearbyBusButton = (LinearLayout) view.findViewById(R.id.nearby_bus);
        VoiceSearchUtils.setBoxButton(nearbyBusButton, R.drawable.ic_directions_bus, R.string
                .hotel_nearbus);
        LinearLayout nearbyRestaurantButton = (LinearLayout) view.findViewById(R.id
                .nearby_restaurant);
        VoiceSearchUtils.setBoxButton(nearbyRestaurantButton, R.drawable.ic_restaurant, R.string
                .nearby_restaurant);

        if (hasNearbyActions()) {
            bindClick(nearbyBusButton, (v) -> onNearbyBusClick(poiItem, v));
            bindClick(nearbyRestaurantButton, (v) -> onNearbyRestaurantClick(poiItem, v));
        } else {
            nearbyBusButton.setVisibility(View.GONE);
            nearbyRestaurantButton.setVisibility(View.GONE);
        }

        // Without text, there is nothing to open on the phone, so the button is hidden.
        if (TextUtils.isEmpty(poiItem.getText())) {
            sendPhoneButton.setVisibility(View.GONE);
        }

        // bind click
        bindClick(sendAutoButton, (v) -> onSendAutoClick(poiItem, v));
        bindClick(sendPhoneButton, (v) -> onSendPhoneClick(poiItem, v));
        bindClick(telView, (v) -> onTelClick(poiItem, v));
        bindClick(addressView, (v) -> onAddressClick(poiItem, v));

        titleView.setText(poiItem.getTitle());
        // The star icon resource is chosen from the numeric score.
        scoreView.setImageResource(VoiceSearchUtils.getStarRatingIcon(poiItem.getScore()));
        descriptionView.setText(getDescription());
        priceView.setText(getPriceText());
        // Distance
        String distanceText = poiItem.getDistance();
        // An empty or null distance shows the "unknown" string; otherwise the distance is placed
        // into the box_distance template.
        if (TextUtils.isEmpty(distanceText)) {
            distanceView.setText(R.string.box_distance_unknown);
        } else {
            distanceText = getResources().getString(R.string.box_distance, distanceText);
            distanceView.setText(distanceText);
        }

        // telephone information.
        if (TextUtils.isEmpty(poiItem.getPhone())) {
            telView.setVisibility(View.GONE);
        } else {
            telView.setText(poiItem.getPhone());
        }

        // address.
        addressView.setText(poiItem.getAddress());

        sourceView.setText(activity.getSourceText());
        int sourceIcon = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        // The icon goes in the start slot, which is relative so it follows right-to-left layouts,
        // and no other drawables are set.
        sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(sourceIcon, 0, 0, 0);
    }

    private void onNearbyBusClick(PoiData.PoiItem poiItem, View view) {
        EventTracker.trackEvent("nearby_bus", getPageName());
        // The category string "public.bus" asks for bus stops around the item's location; the
        // restaurant handler passes "public.restaurant".
        VoiceSearchUtils
                .startOneboxWithLocation(getActivity(), poiItem, "public.bus");
    }

    private void onNearbyRestaurantClick(PoiData.PoiItem poiItem, View view) {
        EventTracker.trackEvent("nearby_restaurant", getPageName());
        VoiceSearchUtils
                .startOneboxWithLocation(getActivity(), poiItem, "public.restaurant");
    }

    private void onSendAutoClick(PoiData.PoiItem poiItem, View view) {
        EventTracker.trackEvent("send_auto", getPageName());
        VoiceSearchUtils.openPhoneAction(getActivity(), poiItem);
    }

    private void onSendPhoneClick(PoiData.PoiItem poiItem, View view) {
        EventTracker.trackEvent("send_phone", getPageName());
        VoiceSearchUtils.openUrlAnswer(getActivity(), poiItem);
    }

    private void onTelClick(PoiData.PoiItem poiItem, View view) {
        EventTracker.trackEvent("tel_button", getPageName());
        VoiceSearchUtils.openPoiPhone(getActivity(), poiItem);
    }

    private void onAddressClick(PoiData.PoiItem poiItem, View view) {
        EventTracker.trackEvent("address_button", getPageName());
        VoiceSearchUtils.openMapAnswer(getActivity(), poiItem);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_restaurant_detail;
    }

    /**
     * By default this shows the entry's tag; subclasses may override it.
     */
    protected CharSequence getDescription() {
        return getEntry().getTag();
    }

    protected CharSequence getPriceText() {
        return getEntry().getPrice();
    }
}
