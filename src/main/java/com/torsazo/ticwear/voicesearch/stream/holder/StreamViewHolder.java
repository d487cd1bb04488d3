/*
 * Base holder for rows of the stream list. Subclasses bind a StreamItem at a list position, and
 * hasAction tells whether the row has an action; it is false unless a subclass overrides it.
 */
package com.torsazo.ticwear.voicesearch.stream.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsazo.ticwear.voicesearch.model.StreamItem;

public abstract class StreamViewHolder extends RecyclerView.ViewHolder {

  public StreamViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bind(StreamItem item, int pos);

  public boolean hasAction() {
    return false;
  }
}
