/*
 * Shows an item's prompt as plain text, at most three lines, in a row inflated from
 * stream_text_item; the row has no action.
 */
package com.torsazo.ticwear.voicesearch.stream.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.StreamItem;

public class TextHolder extends StreamViewHolder {
  private TextView textView;

  public TextHolder(View itemView) {
    super(itemView);
    textView = (TextView) itemView.findViewById(R.id.text);
    // The three-line limit is set in code, so it applies whatever the layout declares.
    textView.setMaxLines(3);
  }

  @Override
  public boolean hasAction() {
    return false;
  }

  @Override
  public void bind(StreamItem item, int pos) {
    textView.setText(item.getPrompt());
  }

  public static StreamViewHolder create(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.stream_text_item, parent, false);
    return new TextHolder(itemView);
  }
}
