/*
 * Item decoration that puts edge spacing above the first list item and below the last, with a
 * fixed gap below every other item.
 */
package com.torsazo.ticwear.voicesearch.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int edgeSpacing;
  private final int itemSpacing;

  public ListSpacingDecoration(Context context) {
    Resources res = context.getResources();
    edgeSpacing = (int) VoiceSearchUtils.getPaddingFraction(context);
    itemSpacing = res.getDimensionPixelOffset(R.dimen.box_list_item_top);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int pos = parent.getChildAdapterPosition(view);
    // In a one-item list this branch wins, so the single item gets the top edge and itemSpacing
    // below, not the bottom edge.
    if (pos == 0) {
      outRect.top = edgeSpacing;
      outRect.bottom = itemSpacing;
    } else if (pos == parent.getAdapter().getItemCount() - 1) {
      outRect.bottom = edgeSpacing;
    } else {
      outRect.bottom = itemSpacing;
    }
  }
}
