/*
 * Keeps one flag in the default SharedPreferences: whether the voice search screen has been
 * launched. It reads false until markVoiceSearchLaunched stores true, and nothing here clears it.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags of the voice search screen kept in the default SharedPreferences.
 */
public class VoiceSearchPrefs {
    private static final String KEY_LAUNCHED = "voice_search_launched";

    public static boolean isVoiceSearchLaunched(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LAUNCHED, false);
    }

    public static void markVoiceSearchLaunched(Context context) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_LAUNCHED, true).apply();
    }
}
