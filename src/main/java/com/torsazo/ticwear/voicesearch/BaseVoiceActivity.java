/*
 * Base activity that runs the voice permission flow before subclasses go on. onCreate calls
 * onPrepare, then, only when isInitialized is false, either sets the setCmiitPerm flag if the
 * required permission (RECORD_AUDIO by default) is already held or calls requestPermission.
 * requestPermission either shows a non-cancelable ConfirmDialogFragment, whose positive button
 * leads to the system request, or asks the system at once; both paths use request code 1001.
 * onRequestPermissionsResult finishes with a toast on denial and calls onPermissionsGranted once
 * the required permission is held.
 */
package com.torsazo.ticwear.voicesearch;

import android.Manifest;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.stream.ConfirmDialogFragment;
import com.torsazo.ticwear.voicesearch.utils.MiscPrefs;

import java.util.Arrays;

public abstract class BaseVoiceActivity extends TrackedActivity implements ConfirmDialogFragment.ConfirmListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    onPrepare();
    // When isInitialized returns true the whole permission flow is skipped here.
    if (!isInitialized()) {
      if (!hasAudioPermission()) {
        requestPermission(shouldRequestOnStart());
      } else {
        MiscPrefs.setCmiitPerm(this, true);
      }
    }
  }

  /**
   * Default gate is VoiceSearchManager.isGlobalRegion; overriding it changes when onCreate skips
   * the flow.
   */
  protected boolean isInitialized() {
    return VoiceSearchManager.isGlobalRegion(getApplicationContext());
  }

  protected boolean hasAudioPermission() {
    String permission = getRequiredPermission();
    return hasPermission(permission);
  }

  protected boolean hasPermission(final String permission) {
    return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
  }

  protected String[] getPermissions() {
    return PermissionConstants.permissions;
  }

  protected String getPermissionTitle() {
    return getString(R.string.perm_title);
  }

  protected abstract boolean shouldRequestOnStart();

  protected abstract String getPermissionMessage();

  protected abstract String getRationaleMessage();

  protected abstract void onPermissionsGranted();

  /**
   * ifRequest forces the explanatory dialog even when no rationale is due; otherwise the dialog
   * appears only when a rationale is due. Example: ifRequest false and no rationale goes straight
   * to requestPermissionNow.
   */
  protected void requestPermission(boolean ifRequest) {
    boolean showRequestPermissionRationale =
        ActivityCompat.shouldShowRequestPermissionRationale(this, getRequiredPermission());
    if (ifRequest || showRequestPermissionRationale) {
      String message = (showRequestPermissionRationale
          ? getRationaleMessage() : getPermissionMessage());
      ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(
          getPermissionTitle(), message);
      // Non-cancelable so the user must press a button, which is what reaches onDialogButtonClick.
      fragment.setCancelable(false);
      fragment.show(getFragmentManager(), "permission_fragment");
    } else {
      requestPermissionNow();
    }
  }

  private void requestPermissionNow() {
    // Requests every permission in getPermissions, not only getRequiredPermission; 1001 must match
    // the check in onRequestPermissionsResult.
    ActivityCompat.requestPermissions(this, getPermissions(), 1001);
  }

  protected boolean isPermissionDialogShown() {
    Fragment fragment = getFragmentManager().findFragmentByTag("permission_fragment");
    return fragment instanceof ConfirmDialogFragment;
  }

  @Override
  public void onDialogButtonClick(ConfirmDialogFragment dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        MiscPrefs.setCmiitPerm(this, true);
        requestPermissionNow();
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        finishWithMessage(getDenyToastId());
        break;
      default:
        break;
    }
    // Dismissed for every button value, including unknown ones.
    dialog.dismiss();
  }

  protected int getDenyToastId() {
    return R.string.perm_deny_toast;
  }

  private void finishWithMessage(int messageId) {
    // A zero id finishes silently without a toast.
    if (messageId != 0) {
      Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }
    finish();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    LogUtil.d("PermissionActivity", "onRequestPermissionsResult "
        + Arrays.toString(grantResults));
    // bypass irrelevant requests
    if (requestCode != 1001) {
      return;
    }
    for (int index = 0; index < permissions.length; index++) {
      if (permissions[index].equals(getRequiredPermission()) && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
        // If a rationale would still be shown the user can be asked again, so only the denied
        // toast appears; otherwise the settings toast is shown and onPermissionDenied is notified.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, getRequiredPermission())) {
          finishWithMessage(getDeniedToastId());
        } else {
          finishWithMessage(getSettingsToastId());
          onPermissionDenied(getRequiredPermission());
        }
        return;
      } else if (permissions[index].equals(
              Manifest.permission.READ_CONTACTS)
              && grantResults[index]
              == PackageManager.PERMISSION_GRANTED) {
        // A granted READ_CONTACTS triggers an immediate contact sync while the loop continues.
        VoiceSearchManager.getInstance(this).syncContactsNow();
      }
    }
    // Rechecks the real permission state rather than grantResults, so onPermissionsGranted runs
    // whenever the permission is held.
    if (hasAudioPermission()) {
      onPermissionsGranted();
    }
  }

  protected void onPermissionDenied(String permission) {
  }

  protected void onPrepare() {
  }

  protected int getDeniedToastId() {
    return R.string.record_audio_denied;
  }

  protected String getRequiredPermission() {
    return Manifest.permission.RECORD_AUDIO;
  }

  protected int getSettingsToastId() {
    return R.string.perm_settings_toast;
  }
}
