/*
 * Shows where a parked car is: brand logo, a date line, a restriction line, the address, the
 * distance and two action buttons. The data comes from the activity's CarPlayLocationData result
 * item. The map button opens the car's coordinates and address through VoiceActionHelper.showMap.
 * The phone button sends a NavigationData, from the user's location to the car, to the phone. Each
 * button handler logs an event tagged with the page name before it acts.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsazo.assistant.engine.answer.data.CarPlayLocationData;
import com.torsazo.assistant.engine.answer.data.CarPlayLocationData.CarPlayLocation;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.NavigationData;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.VoiceActionHelper;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class CarLocationFragment extends BoxDetailFragment<Void> {

    @Override
    public void onContentInflated(View rootView) {
        super.onContentInflated(rootView);

        ImageView carLogo = (ImageView) rootView.findViewById(R.id.box_car_logo);
        TextView titleView = (TextView) rootView.findViewById(R.id.title_view);
        TextView subtitleView = (TextView) rootView.findViewById(R.id.subtitle_view);
        TextView addressView = (TextView) rootView.findViewById(R.id.box_address_view);
        TextView distance = (TextView) rootView.findViewById(R.id.box_distance_view);
        OneboxActivity activity = (OneboxActivity)getActivity();
        CarPlayLocationData carPlayLocationData = (CarPlayLocationData)activity.getResultItem();
        CarPlayLocation item = carPlayLocationData.params;

        // Glide loads the logo asynchronously with a request tied to the activity, so the image
        // can appear after the rest of the card is filled.
        Glide.with(activity).load(item.getBrandLogoUrl()).into(carLogo);
        titleView.setText(item.getDate());
        String restrict = item.getRestrictNum();
        // A null or empty restriction number shows the fixed no-restriction string. Otherwise the
        // number is inserted into the car_with_restrict format string, and each case gets its own
        // fully opaque ARGB text colour.
        if (TextUtils.isEmpty(restrict)) {
            subtitleView.setText(R.string.car_no_restrict);
            subtitleView.setTextColor(0xff2de788);
        } else {
            subtitleView.setTextColor(0xffff203d);
            subtitleView.setText(getString(R.string.car_with_restrict, restrict));
        }
        // The address and distance values are inserted into format string resources rather than
        // shown raw.
        addressView.setText(getString(R.string.car_location, item.getAddress()));
        distance.setText(getString(R.string.box_distance, item.getDistance()));

        LinearLayout viewMap = (LinearLayout) rootView.findViewById(R.id.nav_button);
        VoiceSearchUtils.setBoxButton(viewMap, R.drawable.ic_navigation_black,
                R.string.action_more_navigation);
        LinearLayout sendViewPhone = (LinearLayout) rootView.findViewById(R.id.send_to_phone);
        VoiceSearchUtils.setBoxButton(sendViewPhone, R.drawable.ic_open_phone, R.string.watch_in_phone);

        // The lambda captures activity and item, so a click acts on the item that was bound when
        // the content was inflated.
        bindClick(viewMap, (view) -> openAddressInMap(activity, item, view));
        // The NavigationData is built once at bind time, not on each click. Origin is the user's
        // location, destination is the car's LatLng, the two middle arguments are null, and the
        // address is passed last.
        NavigationData data = new NavigationData(item.getMyLocation(), item.getLatLng(), null, null, item.getAddress());
        bindClick(sendViewPhone, (view) -> navigateOnPhone(activity, data, view));
    }

    private void openAddressInMap(OneboxActivity activity, CarPlayLocation item, View view) {
        // Logs the tap before showing the map, so the event is recorded even if showMap then
        // fails.
        EventTracker.trackEvent("address_button", getPageName());
        VoiceActionHelper.showMap(activity, item.getLatLng(), item.getAddress());
    }

    private void navigateOnPhone(OneboxActivity activity, NavigationData item, View view) {
        EventTracker.trackEvent("nav_to_phone", getPageName());
        VoiceSearchUtils.sendNavigationToPhone(activity, item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_car_location;
    }

    @Override
    public boolean isSharedTransition() {
        return false;
    }
}
