/*
 * Launches an activity described by an intent URI carried by the action. prepare parses and vets
 * the intent and stores it in a field, and execute launches that stored intent and shows the
 * action's optional toast, so execute relies on prepare having run first.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.answer.action.ActivityAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.net.URISyntaxException;
import java.util.List;

public class ActivityHandler extends OfflineMusicHandler<ActivityAction> {
  private Intent intent;

  ActivityHandler(Context context, ActivityAction action) {
    super(context, action);
  }

  @Override
  public boolean execute() {
    OneBoxLauncher.launch(context, intent);
    if (!TextUtils.isEmpty(action.getToast())) {
      Toast.makeText(context, action.getToast(), Toast.LENGTH_SHORT).show();
    }
    return true;
  }

  @Override
  public boolean prepare(List<StreamItem> streamItems) {
    boolean valid = true;
    try {
      // URI_INTENT_SCHEME parses the intent: URI form; the selector and all URI-grant flags are
      // then stripped so the launched intent carries neither.
      intent = Intent.parseUri(action.getIntent(), Intent.URI_INTENT_SCHEME);
      intent.setSelector(null);
      intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
          | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
          | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
          | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
      List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent,
          PackageManager.MATCH_DEFAULT_ONLY);
      if (activities == null || activities.isEmpty()) {
        valid = false;
      } else {
        // Valid only if at least one activity resolves and every resolved one is exported; a
        // single non-exported match rejects the whole action.
        for (ResolveInfo info : activities) {
          if (info.activityInfo == null || !info.activityInfo.exported) {
            valid = false;
            break;
          }
        }
      }
    } catch (URISyntaxException e) {
      valid = false;
      LogUtil.e("Command", "activity command intent error ", e);
    }
    return valid;
  }

  @Override
  public String getToast() {
    // The action's own error text replaces the generic no-app message.
    return action.getError();
  }

  @Override
  public boolean isReady() {
    return true;
  }
}
