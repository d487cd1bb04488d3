/*
 * Keeps a list of apps, made of the launcher activities plus name/package/activity triples from
 * two resource arrays, and hands their display names to AssistantEngine as words. The constructor
 * registers a package receiver, so each package add, remove or change first calls
 * ActionResolver.onPackageChanged and then runs a full sync. sync rebuilds the list from scratch
 * and then extracts the names. Subclasses can change both steps by overriding loadConfiguredApps
 * and extractNames.
 */
package com.torsazo.ticwear.voicesearch.appdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * AppDataManager maintains the collection of applications and syncs their names to the
 * assistant engine.
 *
 * Applications are from two sources, launchable {@link Intent#CATEGORY_LAUNCHER} activities and
 * the configured {@code ticwear_app_names} and {@code ticwear_apps} arrays.
 */
public class AppDataManager {

    private final Context context;
    /**
     * Cleared and refilled in place by reloadLaunchableApps; getApps returns this same list, so
     * callers see later reloads.
     */
    private final List<App> apps = new ArrayList<>();

    public AppDataManager(Context context) {
        // The application context is kept so the receiver registration does not hold on to a
        // shorter-lived context passed in by the caller.
        this.context = context.getApplicationContext();

        // Register a broadcast receiver for package add, remove and change
        PackageChangeReceiver receiver = new PackageChangeReceiver();
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packageFilter.addDataScheme("package");
        this.context.registerReceiver(receiver, packageFilter);
    }

    public List<App> getApps() {
        return apps;
    }

    /**
     * The match ignores case and checks display names only. An empty list or a null name gives
     * false.
     */
    public boolean hasApp(String name) {
        for (App app : apps) {
            if (app.name.equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    public void sync() {
        // reload the app data
        reloadLaunchableApps();

        // If there are no launcher apps and no configured apps, the engine's words are left as
        // they were rather than cleared.
        String[] appNames = extractNames(apps);
        if (appNames.length == 0) {
            LogUtil.info("AppDataManager", "No apps to sync");
            return;
        }

        AssistantEngine.getInstance().setWords(appNames);
    }

    protected List<App> loadConfiguredApps() {
        Resources res = context.getResources();
        String[] configuredAppNames = res.getStringArray(R.array.ticwear_app_names);
        String[] configuredApps = res.getStringArray(R.array.ticwear_apps);
        // ticwear_apps holds two entries per name, a package and then an activity class. For
        // example, 3 names need exactly 6 entries; any other count, or no names at all, returns
        // null, and then only launcher apps are used.
        if (configuredAppNames.length == 0
                || configuredAppNames.length * 2 != configuredApps.length) {
            LogUtil.warn("AppDataManager", "ticwear_app_names and ticwear_apps not match !!!");
            return null;
        }

        final List<App> apps = new ArrayList<>();
        for (int i = 0; i < configuredAppNames.length; i++) {
            // Name i pairs with entries 2i and 2i+1.
            apps.add(new App(configuredAppNames[i], configuredApps[2 * i], configuredApps[2 * i + 1]));
        }
        return apps;
    }

    protected String[] extractNames(List<App> allApps) {
        String[] appNames = new String[allApps.size()];
        for (int i = 0; i < allApps.size(); i++) {
            appNames[i] = allApps.get(i).name;
        }

        return appNames;
    }

    /**
     * Synchronized so that two syncs cannot interleave their clear and add steps on the shared
     * list.
     */
    private synchronized void reloadLaunchableApps() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> launchableApps = packageManager.queryIntentActivities(intent, 0);

        apps.clear();

        String appName;
        for (ResolveInfo launchableApp : launchableApps) {
            ActivityInfo activityInfo = launchableApp.activityInfo;
            // If the activity label is empty, the application's label is used instead. A package
            // with several launcher activities adds one entry for each.
            appName = activityInfo.loadLabel(packageManager).toString();
            if (TextUtils.isEmpty(appName)) {
                appName = packageManager.getApplicationLabel(activityInfo.applicationInfo).toString();
            }

            apps.add(new App(appName, activityInfo.packageName, activityInfo.name));
        }

        // Add configured apps
        List<App> configuredApps = loadConfiguredApps();
        if (configuredApps != null) {
            // Configured apps come after the launcher apps; duplicate names are not removed.
            apps.addAll(configuredApps);
        }
    }

    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_ADDED.equals(action)) {

                // ActionResolver is told about the package change before the sync rebuilds the
                // list.
                ActionResolver.onPackageChanged(context, intent);

                // Sync data to assistant engine
                sync();
            }
        }
    }
}
