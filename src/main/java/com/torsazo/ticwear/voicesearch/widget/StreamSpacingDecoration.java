/*
 * Item decoration for the stream RecyclerView. It chooses each item's top and bottom gap from
 * resource dimensions, based on its view type and the type of the item after it. Types are matched
 * as bare integers, and the first matching branch wins. Only types 2 and 9 set a top gap. Unlisted
 * types get itemSpace, widened by dividerSpacing when the next item is of type 1.
 */
package com.torsazo.ticwear.voicesearch.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsazo.ticwear.sidewearvoicesearch.R;

public class StreamSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int promptBottom;

  private final int dividerSpacing;
  private final int inputBottom;
  private final int oneboxBottom;
  private final int nameTop;
  private final int itemSpace;

  public StreamSpacingDecoration(Context context) {
    Resources res = context.getResources();
    dividerSpacing = res.getDimensionPixelOffset(R.dimen.box_stream_item_divider);
    itemSpace = res.getDimensionPixelOffset(R.dimen.box_stream_item_space);
    inputBottom = res.getDimensionPixelOffset(R.dimen.box_stream_input_bottom);
    promptBottom = res.getDimensionPixelOffset(R.dimen.box_stream_prompt_bottom);
    oneboxBottom = res.getDimensionPixelOffset(R.dimen.box_stream_onebox_bottom);
    nameTop = res.getDimensionPixelOffset(R.dimen.box_stream_name_top);
  }

  // Spacing depends on the view type of this item and of the item after it
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // The current type comes from the bound holder, while the next type is asked of the adapter by
    // position.
    RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
    RecyclerView.Adapter adapter = parent.getAdapter();
    int pos = parent.getChildAdapterPosition(view);
    int nextPos = pos + 1;
    int count = adapter.getItemCount();
    boolean hasNext = nextPos < count;
    int type = holder.getItemViewType();
    // The last item gets -1, which matches no next-type rule. For example, a final type 12 item
    // gets itemSpace and a final type 7 item gets promptBottom.
    int nextType = hasNext ? adapter.getItemViewType(nextPos) : -1;

    if (type == 1) {
      outRect.bottom = inputBottom;
    } else if (type == 12) {
      if (nextType == 1) {
        outRect.bottom = promptBottom;
      } else {
        outRect.bottom = itemSpace;
      }
    } else if (type == 7) {
      if (nextType == 7) {
        outRect.bottom = itemSpace;
      } else {
        outRect.bottom = promptBottom;
      }
    } else if (type == 13) {
      if (nextType == 13) {
        outRect.bottom = itemSpace;
      } else {
        outRect.bottom = promptBottom;
      }
    } else if (type == 2) {
      outRect.top = nameTop;
      outRect.bottom = itemSpace;
    } else if (type == 9) {
      outRect.top = dividerSpacing;
      outRect.bottom = dividerSpacing;
    } else if (type == 6) {
      outRect.bottom = oneboxBottom;
    } else if (nextType == 1) {
      // Example: an unlisted type followed by a type 1 item gets itemSpace + dividerSpacing below
      // it.
      outRect.bottom = itemSpace + dividerSpacing;
    } else {
      outRect.bottom = itemSpace;
    }
  }
}
