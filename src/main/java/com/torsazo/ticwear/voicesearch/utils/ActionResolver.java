package com.torsazo.ticwear.voicesearch.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torsazo.ticwear.voicesearch.ChooserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Resolves a command's intent to one app: the app chosen before for the action, the only app
 * that handles it, or else ChooserActivity listing the candidates. Choices are kept per action.
 */
public class ActionResolver {
    private static final String PREFS = "action_packages";

    /**
     * The intent to launch, or null when no app handles it. With several candidates and no
     * remembered choice the intent opens ChooserActivity, carrying the original extras.
     */
    public static Intent prepareIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        String action = intent.getAction();
        String chosen = getPrefs(context).getString(action, null);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.equals(chosen) || infos.size() == 1) {
                Intent resolved = new Intent(intent);
                resolved.setAction(mapToOneBoxAction(context, action, info.activityInfo.packageName));
                resolved.setComponent(new ComponentName(info.activityInfo.packageName,
                        info.activityInfo.name));
                return resolved;
            }
        }
        Intent chooser = new Intent(context, ChooserActivity.class);
        if (intent.getExtras() != null) {
            chooser.putExtras(intent.getExtras());
        }
        chooser.putParcelableArrayListExtra("extras_activitys", new ArrayList<>(infos));
        chooser.putExtra("extras_action", action);
        chooser.addFlags(intent.getFlags());
        return chooser;
    }

    /** The action to launch in the given package; no package needs another action here. */
    public static String mapToOneBoxAction(Context context, String action, String packageName) {
        return action;
    }

    public static void putActionPackage(Context context, String action, String packageName) {
        getPrefs(context).edit().putString(action, packageName).apply();
    }

    /** A removed package is dropped from every remembered choice. */
    public static void onPackageChanged(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (packageName.equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
