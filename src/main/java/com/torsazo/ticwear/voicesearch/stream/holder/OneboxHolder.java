/*
 * Shows a onebox stream item: a title, a hint, and an icon for its type tinted with the type's
 * color, both looked up in StreamStyles. The row reports that it has an action.
 */
package com.torsazo.ticwear.voicesearch.stream.holder;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.stream.StreamStyles;
import com.torsazo.ticwear.voicesearch.model.OneboxStreamData;
import com.torsazo.ticwear.voicesearch.model.StreamItem;

public class OneboxHolder extends StreamViewHolder {
  private ImageView iconView;
  private TextView titleView;
  private TextView hintView;
  private View layoutView;

  public OneboxHolder(View itemView) {
    super(itemView);
    titleView = (TextView) itemView.findViewById(R.id.content);
    hintView = (TextView) itemView.findViewById(R.id.recommend);
    iconView = (ImageView) itemView.findViewById(R.id.icon_type);
    layoutView = itemView.findViewById(R.id.layout_onebox);
  }

  @Override
  public boolean hasAction() {
    return true;
  }

  @Override
  public void bind(StreamItem item, int pos) {
    OneboxStreamData oneboxStreamData = item.getOneboxStreamData();
    // Without onebox data the views are left untouched, so a reused holder keeps showing what it
    // was last bound with.
    if (oneboxStreamData == null) {
      return;
    }
    titleView.setText(oneboxStreamData.title);
    hintView.setText(oneboxStreamData.hint);
    int iconRes = StreamStyles.getIcon(oneboxStreamData.type);
    int iconColor = StreamStyles.getColor(oneboxStreamData.type);
    // A resource id of zero or less hides the icon, and the color is not applied in that case.
    if (iconRes > 0) {
      iconView.setVisibility(View.VISIBLE);
      iconView.setImageResource(iconRes);
      iconView.setImageTintList(ColorStateList.valueOf(iconColor));
    } else {
      iconView.setVisibility(View.GONE);
    }
  }

  public static StreamViewHolder create(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.stream_onebox_item, parent, false);
    return new OneboxHolder(itemView);
  }
}
