/*
 * Shows flight results as list cards, one FlightInfo per row, in the box_airplane_list_item
 * layout. BoxAdapter does the inflating, binding and click routing, and a tap opens
 * AirplaneDetailFragment. Each row's text comes from VoiceSearchUtils helpers.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.FlightAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.AirplaneDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class AirplaneAdapter extends BoxAdapter<FlightAnswer.FlightInfo> {
    public AirplaneAdapter(Activity activity, FlightAnswer.FlightInfo[] entries) {
        super(activity, entries);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return AirplaneDetailFragment.class;
    }

    @Override
    protected BoxAdapter<FlightAnswer.FlightInfo>.ViewHolder createViewHolder(View view) {
        return new AirplaneViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_airplane_list_item;
    }

    /**
     * Looks up its six text views once, in the constructor, so each rebind only sets text.
     */
    private class AirplaneViewHolder extends BoxAdapter<FlightAnswer.FlightInfo>.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView startNameView;
        private TextView endNameView;
        private TextView durationView;
        private TextView priceView;

        AirplaneViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_view);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle_view);
            startNameView = (TextView) itemView.findViewById(R.id.box_start_name);
            endNameView = (TextView) itemView.findViewById(R.id.box_end_name);
            durationView = (TextView) itemView.findViewById(R.id.duration_view);
            priceView = (TextView) itemView.findViewById(R.id.price_view);
        }

        @Override
        public void bindEntry(FlightAnswer.FlightInfo flightInfo) {
            titleView.setText(VoiceSearchUtils.getFlightDate(flightInfo));
            subtitleView.setText(VoiceSearchUtils.getFlightRoute(flightInfo));
            // Departure and arrival text are formatted with the adapter's activity, while the
            // duration at 336 uses the row view's own context.
            startNameView.setText(VoiceSearchUtils.getFlightDepartureText(activity, flightInfo));
            endNameView.setText(VoiceSearchUtils.getFlightArrivalText(activity, flightInfo));
            durationView.setText(VoiceSearchUtils.getFlightDuration(itemView.getContext(), flightInfo));
            priceView.setText(VoiceSearchUtils.getFlightExtra(flightInfo));
        }
    }
}
