/*
 * Screen that asks for one runtime permission, named by the "extra.perm" extra, and shows a
 * message matching that permission. onPrepare reads the permission and an optional tile id from
 * the extras. The base activity uses getPermissions and getRequiredPermission, then calls back
 * onPermissionsGranted or onPermissionDenied. In both callbacks a given tile id triggers a refresh
 * of that tile.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.BaseVoiceActivity;

public class RequestPermissionActivity extends BaseVoiceActivity {
  /**
   * 0 means no tile was named; no tile refresh is requested then.
   */
  private int tileId;
  private String permission;

  private TextView messageView;

  @Override
  protected String[] getPermissions() {
    return new String[] {permission};
  }

  @Override
  protected boolean shouldRequestOnStart() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Resources resources = getResources();
    int padding = resources.getDimensionPixelOffset(R.dimen.jt_content_horizontal_margin);
    messageView = new TextView(this);
    messageView.setGravity(Gravity.CENTER);
    messageView.setPadding(padding, padding, padding, padding);
    messageView.setText(getPermissionMessage());
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addContentView(messageView, lp);

    // The activity finishes at once when the base class's hasAudioPermission check passes, so the
    // message view is not left on screen.
    if (hasAudioPermission()) {
      finish();
    }
  }

  @Override
  protected void onPrepare() {
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      return;
    }

    permission = extras.getString("extra.perm");
    tileId = extras.getInt("extra.tiles.id", 0);
  }

  @Override
  protected String getRequiredPermission() {
    return permission;
  }

  @Override
  protected void onPermissionDenied(String prefKey) {
    // Records the denial under the given key in JoviUtil's preferences and then refreshes the
    // tile. Unlike the granted path, this path does not finish the activity.
    JoviUtil.getPreferences(this).edit().putBoolean(prefKey, true).apply();
    if (tileId != 0) {
      requestPermissionNow();
    }
  }

  private void requestPermissionNow() {
    Context context = getApplicationContext();
    JoviUtil.requestTileUpdate(context, tileId);
  }

  @Override
  protected int getDenyToastId() {
    return 0;
  }

  @Override
  protected int getDeniedToastId() {
    return 0;
  }

  @Override
  protected int getSettingsToastId() {
    return 0;
  }

  @Override
  public String getPrefName() {
    return "vs_perm";
  }

  @Override
  protected String getPermissionMessage() {
    // Calling equals on the constant lets a null permission, from missing extras, fall through to
    // the empty message.
    if (Manifest.permission.READ_CALENDAR.equals(permission)) {
      return getString(R.string.jovi_cal_perm_msg);
    } else if ("com.google.android.clockwork.remindersle.permission.READ_REMINDERS".equals(permission)) {
      return getString(R.string.jovi_rem_perm_msg);
    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
      return getString(R.string.jovi_location_perm);
    }
    return "";
  }

  @Override
  protected String getRationaleMessage() {
    // The rationale uses the same text as the main message for each permission.
    if (Manifest.permission.READ_CALENDAR.equals(permission)) {
      return getString(R.string.jovi_cal_perm_msg);
    } else if ("com.google.android.clockwork.remindersle.permission.READ_REMINDERS".equals(permission)) {
      return getString(R.string.jovi_rem_perm_msg);
    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
      return getString(R.string.jovi_location_perm);
    }
    return "";
  }

  @Override
  protected void onPermissionsGranted() {
    if (tileId != 0) {
      requestPermissionNow();
    }
    // finish runs whether or not a tile refresh was requested.
    finish();
  }
}
