package com.torsazo.ticwear.voicesearch.appdata;

import android.content.Context;

import java.util.List;

/**
 * BuiltInAppDataManager ignores the configured applications and appends a fixed set of
 * built-in names to the launchable ones.
 */
public class BuiltInAppDataManager extends AppDataManager {

    private static final String[] DEFAULT_APPS = new String[]{"音乐", "设定"};

    public BuiltInAppDataManager(Context context) {
        super(context);
    }

    @Override
    protected String[] extractNames(List<App> apps) {
        // Defaults follow the launchable names. For example, 5 apps give 7 names, with the
        // defaults at indexes 5 and 6. The result is never empty, so sync always reaches the
        // engine.
        int launchableAppSize = apps.size();
        String[] appNames = new String[launchableAppSize + DEFAULT_APPS.length];
        for (int i = 0; i < launchableAppSize; i++) {
            appNames[i] = apps.get(i).name;
        }

        for (int i = 0; i < DEFAULT_APPS.length; i++) {
            appNames[i + launchableAppSize] = DEFAULT_APPS[i];
        }

        return appNames;
    }

    @Override
    protected List<App> loadConfiguredApps() {
        // DO NOT include configured apps
        return null;
    }

}
