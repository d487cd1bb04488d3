/*
 * Shows the bus lines of one station from a JSON argument that onCreate parses into a Bus.
 * onViewCreated adds one row per line whose first detail has a next arrival other than -1, and
 * then always appends a footer. Each row shows that detail's arrival time and direction in two
 * TextSwitchers. When a second detail exists, tapping the swap icon calls swapDetail, which reads
 * the icon's tag to toggle between the two details with the shared slide animations. The display
 * strings are written back into the BusLineDetail objects, so a swap only reads ready-made text.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.Bus;
import com.torsazo.ticwear.voicesearch.model.BusLine;
import com.torsazo.ticwear.voicesearch.model.BusLineDetail;

public class BusFragment extends JoviBaseFragment {
    private Bus bus;
    /**
     * TextSwitcher.setFactory asks the factory for two views at once, so every row gets two fresh
     * time TextViews from createTimeView; the direction factory below works the same way through
     * createDirectionView.
     */
    private ViewSwitcher.ViewFactory timeFactory = () -> BusFragment.this.createTimeView();
    private ViewSwitcher.ViewFactory directionFactory = () -> BusFragment.this.createDirectionView();

    public BusFragment() {
    }

    /**
     * The raw JSON goes into the arguments Bundle under extra_content, the key onCreate reads
     * back; fragment arguments are kept when the fragment is recreated.
     */
    public static BusFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_content", content);
        BusFragment fragment = new BusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getArguments().getString("extra_content");
        Gson gson = new Gson();
        // onViewCreated reads bus.normal_bus_lines with no null check, so the parsed JSON must
        // contain that array.
        bus = gson.fromJson(content, Bus.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jovi_bus_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.jovi_bus_title);
        LinearLayout detailsLayout = (LinearLayout) view.findViewById(R.id.jovi_bus_layout);
        Activity activity = getActivity();
        // The same two Animation objects are given to every switcher in every row.
        Animation slideInAnim =
                AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        Animation slideOutAnim =
                AnimationUtils.loadAnimation(activity, R.anim.push_top_out);

        LayoutInflater inflater = LayoutInflater.from(activity);
        BusLine[] busLineList = bus.normal_bus_lines;
        for (int i = 0; i < busLineList.length; i++) {
            BusLine line = busLineList[i];
            // A line with a null or empty detail array produces no row.
            if (null == line.bus_line_details || 0 == line.bus_line_details.length) {
                continue;
            }

            BusLineDetail detailTop = line.bus_line_details[0];
            // An interval of -1 on the first detail skips the whole line, even when a second
            // detail exists.
            if (detailTop.next_arrival_interval == -1) {
                continue;
            }

            View detailView = inflater.inflate(R.layout.jovi_bus_details, detailsLayout, false);
            TextView busTitle = (TextView) detailView.findViewById(R.id.jovi_bus_name);
            TextSwitcher busTime = (TextSwitcher) detailView.findViewById(R.id.jovi_bus_time);
            TextSwitcher busDirection = (TextSwitcher) detailView.findViewById(R.id.jovi_bus_dir);
            ImageView busSwap = (ImageView) detailView.findViewById(R.id.jovi_bus_swap);

            busTime.setFactory(timeFactory);
            busTime.setInAnimation(slideInAnim);
            busTime.setOutAnimation(slideOutAnim);

            busDirection.setFactory(directionFactory);
            busDirection.setInAnimation(slideInAnim);
            busDirection.setOutAnimation(slideOutAnim);

            // The model fields are overwritten with display text, so swapDetail can show
            // arrival_text and direction directly without converting them again.
            detailTop.direction = JoviUtil.getBusDirectionText(activity, detailTop.direction);
            detailTop.arrival_text =
                    JoviUtil.getBusTimeText(activity, detailTop.next_arrival_interval);

            // The station title is set inside the loop, so it changes from the layout's text only
            // when at least one row is added.
            title.setText(bus.station_name);
            busTitle.setText(line.bus_name);
            busTime.setCurrentText(detailTop.arrival_text);
            busDirection.setCurrentText(detailTop.direction);
            // The tag records which detail is showing; swapDetail compares it by reference to pick
            // the other one.
            busSwap.setTag(detailTop);

            BusLineDetail detailDown;
            if (line.bus_line_details.length > 1) {
                detailDown = line.bus_line_details[1];
                detailDown.direction = JoviUtil.getBusDirectionText(activity, detailDown.direction);
                detailDown.arrival_text =
                        JoviUtil.getBusTimeText(activity, detailDown.next_arrival_interval);

                // detailDown is assigned exactly once, in this branch, which is what lets the
                // lambda capture it.
                busSwap.setOnClickListener(v -> swapDetail(busSwap,
                        detailTop, detailDown, busTime, busDirection, v));
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the row, so single-detail
                // rows line up with the others.
                busSwap.setVisibility(View.INVISIBLE);
            }

            detailsLayout.addView(detailView);
        }

        // The footer is added after all rows, even when no line produced a row.
        View footerView = inflater.inflate(R.layout.jovi_bus_qr, detailsLayout, false);
        detailsLayout.addView(footerView);
    }

    private View createTimeView() {
        TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF00CC6A);
        return textView;
    }

    private View createDirectionView() {
        TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0x80ffffff);
        return textView;
    }

    private static void swapDetail(ImageView swap,
            BusLineDetail detailTop, BusLineDetail detailDown,
            TextSwitcher time, TextSwitcher direction, View v) {
        // The cast applies to getTag() before the reference comparison. Example: when the tag is
        // detailTop, targetDetail is detailDown; the next tap then finds detailDown and switches
        // back to detailTop.
        BusLineDetail targetDetail = (BusLineDetail) swap.getTag() == detailTop ? detailDown : detailTop;
        swap.setTag(targetDetail);
        // Unlike setCurrentText in onViewCreated, setText plays the slide-out and slide-in
        // animations.
        time.setText(targetDetail.arrival_text);
        direction.setText(targetDetail.direction);
    }
}
