/*
 * Static helpers over the "misc" preference file. They read and write a device id, a permission
 * flag gated by device region and build, and a cards-shown flag.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.PrefsUtil;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.wear.util.BuildUtils;
import com.torsazo.wear.util.DeviceUtils;

public class MiscPrefs {
    static String getDeviceId(Context context) {
        // Returns null when no id has been stored.
        return PrefsUtil.getString(context, "misc", "did", null);
    }

    static void setDeviceId(Context context, String did) {
        PrefsUtil.putString(context, "misc", "did", did);
    }

    /**
     * The stored flag matters only for China devices on non-overseas builds; every other case
     * reports the permission as held.
     */
    public static boolean hasCmiitPerm(Context context) {
        if (DeviceUtils.isChinaDevice(context) && !BuildUtils.isOverseaBuild()) {
            return PrefsUtil.getBoolean(context, "misc", "cmiit_perm", false);
        }
        return true;
    }

    public static void setCmiitPerm(Context context, boolean granted) {
        // Acts only while the permission is not yet held. It enables contact-name upload before
        // storing the flag, and does nothing where hasCmiitPerm is always true.
        if (!hasCmiitPerm(context)) {
            LogUtil.d("MiscPrefs", "CMIIT perm granted");
            AssistantEngine.getInstance().enableContactNamesUpload();
            PrefsUtil.putBoolean(context, "misc", "cmiit_perm", granted);
        }
    }

    /** Records that the card tile has shown at least one card. */
    public static void setCardsShown(Context context, boolean shown) {
        PrefsUtil.putBoolean(context, "misc", "cards_shown", shown);
    }
}
