/*
 * Shows train results as list cards that open TrainDetailFragment as their detail class.
 * TrainHolder caches six text views. bindEntry takes every displayed value from VoiceSearchUtils
 * helpers that read the TrainInfo item, and some of those helpers also need the context for
 * resources. The price view shows the ticket status text and is recolored from the ticket status
 * on each bind.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.TrainAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.TrainDetailFragment;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class TrainAdapter extends BoxAdapter<TrainAnswer.TrainInfo> {

    public TrainAdapter(Activity activity, TrainAnswer.TrainInfo[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        return TrainDetailFragment.class;
    }

    @Override
    protected BoxAdapter<TrainAnswer.TrainInfo>.ViewHolder createViewHolder(View view) {
        return new TrainHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_train_list_item;
    }


    private class TrainHolder extends ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView startNameView;
        private TextView endNameView;
        private TextView durationView;
        private TextView priceView;

        TrainHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            subtitleView = view.findViewById(R.id.subtitle_view);
            startNameView = view.findViewById(R.id.box_start_name);
            endNameView = view.findViewById(R.id.box_end_name);
            durationView = view.findViewById(R.id.duration_view);
            priceView = view.findViewById(R.id.price_view);
        }

        @Override
        public void bindEntry(TrainAnswer.TrainInfo item) {
            Context context = itemView.getContext();
            // The title shows the train's date and the subtitle its number, both derived by
            // helpers instead of read from the item directly.
            titleView.setText(VoiceSearchUtils.getTrainDate(item));
            subtitleView.setText(VoiceSearchUtils.getTrainNumber(item));
            startNameView.setText(VoiceSearchUtils.getTrainStartInfo(item));
            endNameView.setText(VoiceSearchUtils.getTrainEndInfo(item));
            // The duration and status helpers take the context, while the date, number and station
            // helpers take only the item.
            durationView.setText(VoiceSearchUtils.getTrainDuration(context, item));
            priceView.setText(VoiceSearchUtils.getTrainStatusText(context, item));
            // The color is set on every bind, so the price view never keeps the color of a
            // previously bound item.
            priceView.setTextColor(VoiceSearchUtils.getTicketStatusColor(item));
        }

    }
}
