/*
 * Shows a stream item that holds a contact as JSON. bind parses the item's result into a
 * ContactEntry and shows its phone number, or its display name when there is no number. It labels
 * the row with the phone type. The icon is fixed for each holder when it is built, and the row
 * reports that it has an action.
 */
package com.torsazo.ticwear.voicesearch.stream.holder;

import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torsazo.speech.offline.lookup.ContactEntry;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.StreamItem;

public class CallItemHolder extends StreamViewHolder {
  private ImageView iconView;
  private TextView contentView;
  private TextView recommendView;

  /**
   * The icon resource is set once here; bind never changes it, so a reused holder keeps the icon
   * it was created with.
   */
  public CallItemHolder(View itemView, int icon) {
    super(itemView);
    contentView = (TextView) itemView.findViewById(R.id.content);
    recommendView = (TextView) itemView.findViewById(R.id.recommend);
    iconView = (ImageView) itemView.findViewById(R.id.icon_type);
    iconView.setImageResource(icon);
  }

  @Override
  public void bind(StreamItem item, int pos) {
    // The result string must contain a ContactEntry object; only phoneNumber, displayName and
    // dataType are read from it.
    ContactEntry contactEntry = JSON.parseObject(item.getResult(), ContactEntry.class);
    // The display name is used only when phoneNumber is null; an empty number still shows as empty
    // text.
    contentView.setText(contactEntry.phoneNumber != null ? contactEntry.phoneNumber : contactEntry.displayName);
    recommendView.setText(typeLabel(contactEntry.dataType));
  }

  @Override
  public boolean hasAction() {
    return true;
  }

  public static StreamViewHolder create(ViewGroup parent, int icon) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.stream_call_item, parent, false);
    return new CallItemHolder(itemView, icon);
  }

  // Return the resource id of specified phone number type.
  private int typeLabel(int type) {
    // Types not listed, such as TYPE_CUSTOM or TYPE_MAIN, fall back to the same label as
    // TYPE_OTHER, phone_type_other.
    switch (type) {
      case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
        return R.string.phone_type_home;

      case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
        return R.string.phone_type_mobile;

      case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
        return R.string.phone_type_work;

      case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
        return R.string.phone_type_fax_work;

      case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
        return R.string.phone_type_fax_home;

      case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
        return R.string.phone_type_pager;

      case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
        return R.string.phone_type_other;

      case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
        return R.string.phone_type_callback;

      case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
        return R.string.phone_type_work_mobile;

      case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
        return R.string.phone_type_assistant;

      default:
        return R.string.phone_type_other;
    }
  }
}
