// Stand-in for the maker's wear library class com.torsazo.wear.util.DeviceUtil (not served anywhere).
package com.torsazo.wear.util;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.torsazo.android.common.utils.ContextHolder;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** True when no text-to-speech engine is installed. */
    public static boolean isTtsUnavailable() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return true;
        }
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        return context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
