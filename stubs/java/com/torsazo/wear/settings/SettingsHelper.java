// Stand-in for the maker's wear library class com.torsazo.wear.settings.SettingsHelper (not served anywhere).
package com.torsazo.wear.settings;

import android.content.Context;
import android.provider.Settings;

public final class SettingsHelper {

    private SettingsHelper() {
    }

    /** The wrist gesture switch (Settings.Global "wrist_gesture_enable"); off when unset. */
    public static boolean getWristGestureState(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "wrist_gesture_enable", 0) == 1;
    }
}
