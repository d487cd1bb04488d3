/*
 * Shows a time label taken from the item's prompt. The view id comes from the wearable support
 * library's R, while the layout comes from the app's R, so the stream_time_axis layout must
 * contain a view with that library id.
 */
package com.torsazo.ticwear.voicesearch.stream.holder;

import android.support.wearable.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.ticwear.voicesearch.model.StreamItem;

public class TimeAxisHolder extends StreamViewHolder {
  private TextView timeView;

  public TimeAxisHolder(View itemView) {
    super(itemView);
    timeView = (TextView) itemView.findViewById(R.id.time);
  }

  @Override
  public void bind(StreamItem item, int pos) {
    timeView.setText(item.getPrompt());
  }

  public static StreamViewHolder create(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // The app's R is written out in full because the imported R here is the wearable support
    // library's.
    View view = inflater.inflate(com.torsazo.ticwear.sidewearvoicesearch.R.layout.stream_time_axis, parent, false);
    return new TimeAxisHolder(view);
  }
}
