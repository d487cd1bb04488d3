/*
 * Turns a navigation answer into a geo search intent for a map app; prepare builds it and execute
 * launches it, so execute needs a prepare that returned true.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torsazo.assistant.engine.answer.action.NavigationGotoAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

/**
 * Opens a map app at the spoken destination (geo: search URI).
 */
public class NavigationGotoHandler extends OfflineMusicHandler<NavigationGotoAction> {
  private Intent mapIntent;

  public NavigationGotoHandler(Context context, NavigationGotoAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    String destination = action.getDestinationAddress();
    // The spoken query stands in when the answer has no address; with neither, no intent is built
    // and prepare returns false.
    if (TextUtils.isEmpty(destination)) {
      destination = action.getQuery();
    }
    if (TextUtils.isEmpty(destination)) {
      return false;
    }
    // The destination is URI-encoded into the query, e.g. "Central Park" gives
    // "geo:0,0?q=Central%20Park".
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(destination)));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mapIntent = ActionResolver.prepareIntent(context, intent);
    return mapIntent != null;
  }

  @Override
  public boolean execute() {
    OneBoxLauncher.launch(context, mapIntent);
    return true;
  }
}
