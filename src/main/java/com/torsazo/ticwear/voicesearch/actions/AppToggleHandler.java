/*
 * Opens an app named by voice. prepare succeeds only if the data store knows the app name; execute
 * first looks for a case-insensitive match among the data store's apps and opens it inside
 * VoiceCommandActivity, and otherwise looks for an installed launcher activity whose label equals
 * the name and starts it directly.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsazo.assistant.engine.answer.action.AppToggleAction;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceCommandActivity;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.appdata.App;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppToggleHandler extends OfflineMusicHandler<AppToggleAction> {
  /**
   * Maps one spoken app name to the label used for lookup; only findLauncherActivity consults it,
   * not prepare or the data-store match.
   */
  private static final Map<String, String> SYNONYMS = new HashMap<String, String>(){{
    put("设定","设置");
  }};

  public AppToggleHandler(Context context, AppToggleAction action) {
    super(context, action);
  }

  private ActivityInfo findLauncherActivity(String appName) {
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    PackageManager packageManager = context.getPackageManager();
    // Scans every launcher-visible activity; the first one whose label matches wins.
    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);
    if (SYNONYMS.containsKey(appName)) {
      appName = SYNONYMS.get(appName);
    }
    for (ResolveInfo resolveInfo : resolveInfoList) {
      ActivityInfo activityInfo = resolveInfo.activityInfo;
      String label = activityInfo.loadLabel(packageManager).toString();
      // Falls back to the application label when the activity has no label of its own.
      if (TextUtils.isEmpty(label)) {
        label = packageManager.getApplicationLabel(activityInfo.applicationInfo).toString();
      }
      // Exact, case-sensitive comparison, unlike the equalsIgnoreCase match in execute.
      if (appName.equals(label)) {
        return activityInfo;
      }
    }
    return null;
  }

  private boolean launchApp(String appName) {
    ActivityInfo activityInfo = findLauncherActivity(appName);
    if (activityInfo != null) {
      ComponentName componentName =
          new ComponentName(activityInfo.packageName, activityInfo.name);
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      intent.setComponent(componentName);
      OneBoxLauncher.launch(context, intent);
      return true;
    }
    return false;
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    return VoiceSearchManager.getInstance(context).getDataStore().hasApp(action.getAppName());
  }

  @Override
  public boolean execute() {
    List<App> apps = VoiceSearchManager.getInstance(context).getDataStore().getApps();
    String targetAppName = action.getAppName();
    // Data-store apps take precedence over installed launcher apps with the same name.
    for (int i = 0; i < apps.size(); i++) {
      if (apps.get(i).name.equalsIgnoreCase(targetAppName)) {
        openVoiceCommand(apps.get(i));
        return true;
      }
    }
    // Returns false when no launcher label matches, and nothing is launched.
    return launchApp(targetAppName);
  }

  private void openVoiceCommand(App app) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("app", app);
    bundle.putBoolean("openMode", true);
    bundle.putInt("controlId", -1);
    Intent intent = new Intent(context, VoiceCommandActivity.class);
    intent.putExtras(bundle);
    OneBoxLauncher.launch(context, intent);
  }

  @Override
  public String getToast() {
    String appName = action.getAppName();
    // The missing app's name is formatted into the message.
    return context.getString(R.string.cannot_find_app, appName);
  }
}
