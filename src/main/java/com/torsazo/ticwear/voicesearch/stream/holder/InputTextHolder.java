/*
 * Shows the item's prompt text in a row inflated from stream_input_text_item. create inflates the
 * layout against the parent without attaching it, and the row keeps the base class's default of
 * having no action.
 */
package com.torsazo.ticwear.voicesearch.stream.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.StreamItem;

public class InputTextHolder extends StreamViewHolder {
  private TextView textView;

  public InputTextHolder(View itemView) {
    super(itemView);
    textView = (TextView) itemView.findViewById(R.id.text);
  }

  @Override
  public void bind(StreamItem item, int pos) {
    textView.setText(item.getPrompt());
  }

  public static StreamViewHolder create(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.stream_input_text_item, parent, false);
    return new InputTextHolder(itemView);
  }
}
