/*
 * Shows a voice action's prompt text in a row inflated from stream_voice_action_item. Unlike the
 * plain text row, it reports that it has an action.
 */
package com.torsazo.ticwear.voicesearch.stream.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.StreamItem;

public class VoiceActionHolder extends StreamViewHolder {
  private TextView textView;

  public VoiceActionHolder(View itemView) {
    super(itemView);
    textView = (TextView) itemView.findViewById(R.id.text);
  }

  @Override
  public boolean hasAction() {
    return true;
  }

  @Override
  public void bind(StreamItem item, int pos) {
    textView.setText(item.getPrompt());
  }

  public static StreamViewHolder create(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.stream_voice_action_item, parent, false);
    return new VoiceActionHolder(itemView);
  }
}
